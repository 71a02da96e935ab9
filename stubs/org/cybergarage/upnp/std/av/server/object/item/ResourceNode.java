/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.server.object.item;

import org.cybergarage.xml.Node;

/** A res element: the content URL with its protocolInfo ("http-get:*:mime:*"). */
public class ResourceNode extends Node {
    public ResourceNode() { super("res"); }

    public String getURL() { return getValue(); }
    public void setURL(String url) { setValue(url); }
    public String getProtocolInfo() { return getAttributeValue("protocolInfo"); }

    /** The third field of protocolInfo, null when there is none. */
    public String getMimeType() {
        String[] f = getProtocolInfo().split(":");
        return f.length >= 3 && f[2].length() > 0 && !"*".equals(f[2]) ? f[2] : null;
    }
}
