/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.device;

public class InvalidDescriptionException extends Exception {
    public InvalidDescriptionException(String msg) { super(msg); }
    public InvalidDescriptionException(Exception e) { super(e); }
}
