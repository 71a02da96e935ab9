/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.event;

/** Control point side: one evented variable from a GENA NOTIFY (uuid is the subscription id). */
public interface EventListener {
    void eventNotifyReceived(String uuid, long seq, String varName, String value);
}
