/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.ssdp.SSDPPacket;

/** Hears every SSDP NOTIFY (alive and byebye) a control point receives. */
public interface NotifyListener {
    void deviceNotifyReceived(SSDPPacket ssdpPacket);
}
