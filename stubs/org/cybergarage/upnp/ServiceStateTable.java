/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp;

import java.util.ArrayList;

public class ServiceStateTable extends ArrayList<StateVariable> {
    public StateVariable getStateVariable(int n) { return get(n); }
}
