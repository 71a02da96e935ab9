/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

/** Hears root devices a control point adds (description loaded) and removes (byebye, expiry, removeDevice). */
public interface DeviceChangeListener {
    void deviceAdded(Device dev);
    void deviceRemoved(Device dev);
}
