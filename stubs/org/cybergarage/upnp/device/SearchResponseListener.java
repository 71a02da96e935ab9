/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.ssdp.SSDPPacket;

/** Hears every answer to a control point's M-SEARCH. */
public interface SearchResponseListener {
    void deviceSearchResponseReceived(SSDPPacket ssdpPacket);
}
