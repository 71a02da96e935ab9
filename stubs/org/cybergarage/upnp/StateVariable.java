/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp;

import org.cybergarage.xml.Node;

/** A state variable of a service's SCPD; its current value lives in the service. */
public class StateVariable {
    private final Service service;
    private final Node node;

    StateVariable(Service service, Node node) { this.service = service; this.node = node; }

    public Node getStateVariableNode() { return node; }
    public Service getService() { return service; }
    public String getName() { return node.getNodeValue("name"); }
    public String getDataType() { return node.getNodeValue("dataType"); }
    public boolean isSendEvents() { return !"no".equalsIgnoreCase(node.getAttributeValue("sendEvents")); }
    public String getValue() { return service.getData().getValue(getName()); }
    public void setValue(String value) { service.getData().setValue(getName(), value); }
    public void setValue(int value) { setValue(Integer.toString(value)); }

    /** Null when the variable declares no allowed values. */
    public AllowedValueList getAllowedValueList() {
        Node list = node.getNode("allowedValueList");
        if (list == null) return null;
        AllowedValueList l = new AllowedValueList();
        for (int i = 0; i < list.getNNodes(); i++) l.add(list.getNode(i).getValue());
        return l;
    }
}
