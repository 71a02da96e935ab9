/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp;

import java.util.ArrayList;

public class DeviceList extends ArrayList<Device> {
    /**
     * Out of range gives null here; CyberLink's getDevice throws instead.
     */
    public Device getDevice(int n) { return n >= 0 && n < size() ? get(n) : null; }
}
