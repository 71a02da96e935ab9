/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp;

import java.util.UUID;

import org.cybergarage.xml.Parser;

/** Shared constants and the XML parser of the UPnP replacement. */
public class UPnP {
    public static final String SERVER = System.getProperty("os.name") + "/1.0 UPnP/1.0 multiscreen-upnp/1.0";
    public static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";

    public static Parser getXMLParser() { return new Parser(); }

    public static String createUUID() { return "uuid:" + UUID.randomUUID(); }
}
