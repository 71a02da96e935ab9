/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.control;

import org.cybergarage.upnp.Action;

/** Device side: answers an incoming SOAP action. True sends the out arguments, false the action's status as a UPnP error. */
public interface ActionListener {
    boolean actionControlReceived(Action action);
}
