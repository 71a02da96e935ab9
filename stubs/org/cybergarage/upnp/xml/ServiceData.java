/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cybergarage.upnp.event.Subscriber;
import org.cybergarage.xml.Node;

/** What a service node carries besides its description: the SCPD, variable values, subscriptions. */
public class ServiceData {
    private Node scpdNode;
    private final Map<String, String> values = new HashMap<>();
    public final List<Subscriber> subscribers = new ArrayList<>();
    /** Control point side: the subscription id and when it runs out (ms). */
    public String sid = "";
    public long subscriptionExpiry;

    public Node getSCPDNode() { return scpdNode; }
    public void setSCPDNode(Node n) { scpdNode = n; }
    public synchronized String getValue(String name) { String v = values.get(name); return v == null ? "" : v; }
    public synchronized void setValue(String name, String value) { values.put(name, value == null ? "" : value); }
}
