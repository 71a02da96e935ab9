/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.renderer;

/** The renderer's AVTransport state kept by the stack: the current transport info. */
public class AVTransport {
    private AVTransportInfo current = new AVTransportInfo();

    public synchronized void setCurrentAvTransInfo(AVTransportInfo info) { current = info; }
    public synchronized AVTransportInfo getCurrentAvTransInfo() { return current; }
}
