/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp;

import java.util.ArrayList;

public class ArgumentList extends ArrayList<Argument> {
    public Argument getArgument(int n) { return get(n); }
    public Argument getArgument(String name) {
        for (Argument a : this) if (a.getName().equals(name)) return a;
        return null;
    }
}
