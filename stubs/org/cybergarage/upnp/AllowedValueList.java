/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp;

import java.util.ArrayList;

/** The allowedValueList of a state variable. */
public class AllowedValueList extends ArrayList<String> {
    public boolean isAllowed(String value) { return contains(value); }
}
