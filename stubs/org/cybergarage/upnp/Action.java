/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cybergarage.net.HTTP;
import org.cybergarage.xml.Node;

/**
 * One action of a service's SCPD with its argument values. A control point sets the in arguments and
 * calls {@link #postControlAction()} (SOAP over HTTP); a device's ActionListener reads the in
 * arguments, sets the out arguments or {@link #setStatus(int)}.
 */
public class Action {
    public static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final Service service;
    private final Node actionNode;
    private final ArgumentList arguments = new ArgumentList();
    private UPnPStatus status = new UPnPStatus();

    Action(Service service, Node actionNode) {
        this.service = service;
        this.actionNode = actionNode;
        Node list = actionNode.getNode("argumentList");
        for (int i = 0; list != null && i < list.getNNodes(); i++) {
            Node a = list.getNode(i);
            arguments.add(new Argument(a.getNodeValue("name"), a.getNodeValue("direction"), a.getNodeValue("relatedStateVariable")));
        }
    }

    public Service getService() { return service; }
    public Node getActionNode() { return actionNode; }
    public String getName() { return actionNode.getNodeValue("name"); }
    public ArgumentList getArgumentList() { return arguments; }
    public Argument getArgument(String name) { return arguments.getArgument(name); }

    public ArgumentList getInputArgumentList() {
        ArgumentList l = new ArgumentList();
        for (Argument a : arguments) if (a.isInDirection()) l.add(a);
        return l;
    }

    public ArgumentList getOutputArgumentList() {
        ArgumentList l = new ArgumentList();
        for (Argument a : arguments) if (a.isOutDirection()) l.add(a);
        return l;
    }

    /** Null when the action has no such argument. */
    public String getArgumentValue(String name) { Argument a = getArgument(name); return a != null ? a.getValue() : null; }
    public int getArgumentIntegerValue(String name) { Argument a = getArgument(name); return a != null ? a.getIntegerValue() : 0; }

    /** Arguments the action does not declare are ignored. */
    public void setArgumentValue(String name, String value) { Argument a = getArgument(name); if (a != null) a.setValue(value); }
    public void setArgumentValue(String name, int value) { setArgumentValue(name, Integer.toString(value)); }

    public UPnPStatus getStatus() { return status; }
    /**
     * Both status getters return the one status object that setStatus replaces. In CyberLink,
     * getControlStatus instead reads the UPnP error from the last control response.
     */
    public UPnPStatus getControlStatus() { return status; }
    public void setStatus(int code) { setStatus(code, UPnPStatus.code2String(code)); }
    public void setStatus(int code, String description) { status = new UPnPStatus(code, description); }

    /** Builds a SOAP envelope around the action element named "u:" + name. */
    static String envelope(String serviceType, String elementName, ArgumentList args) {
        Node env = new Node("s:Envelope");
        env.setAttribute("xmlns:s", SOAP_ENV);
        env.setAttribute("s:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
        Node body = new Node("s:Body");
        env.addNode(body);
        Node act = new Node("u:" + elementName);
        act.setAttribute("xmlns:u", serviceType);
        body.addNode(act);
        for (Argument a : args) act.addNode(new Node(a.getName(), a.getValue()));
        return UPnP.XML_DECLARATION + env;
    }

    static String fault(int code, String description) {
        Node env = new Node("s:Envelope");
        env.setAttribute("xmlns:s", SOAP_ENV);
        env.setAttribute("s:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
        Node body = new Node("s:Body");
        env.addNode(body);
        Node f = new Node("s:Fault");
        body.addNode(f);
        f.addNode(new Node("faultcode", "s:Client"));
        f.addNode(new Node("faultstring", "UPnPError"));
        Node detail = new Node("detail");
        f.addNode(detail);
        Node err = new Node("UPnPError");
        err.setAttribute("xmlns", "urn:schemas-upnp-org:control-1-0");
        err.addNode(new Node("errorCode", Integer.toString(code)));
        err.addNode(new Node("errorDescription", description));
        detail.addNode(err);
        return UPnP.XML_DECLARATION + env;
    }

    /** The first element inside the SOAP Body (any prefix). */
    static Node bodyElement(Node envelope) {
        for (int i = 0; envelope != null && i < envelope.getNNodes(); i++) {
            Node b = envelope.getNode(i);
            if (b.getName().endsWith("Body")) return b.getNode(0);
        }
        return null;
    }

    static String localName(String name) { return name.substring(name.indexOf(':') + 1); }

    private static Node find(Node n, String localName) {
        if (n == null) return null;
        if (localName(n.getName()).equals(localName)) return n;
        for (int i = 0; i < n.getNNodes(); i++) { Node f = find(n.getNode(i), localName); if (f != null) return f; }
        return null;
    }

    /**
     * Sends the action to the device. True: the out arguments hold the answer. False: the status holds
     * the UPnP error code the device sent (or the HTTP status, or 501 when the device was unreachable).
     */
    public boolean postControlAction() {
        for (Argument a : getOutputArgumentList()) a.setValue("");
        try {
            Map<String, String> h = new LinkedHashMap<>();
            h.put("Content-Type", "text/xml; charset=\"utf-8\"");
            h.put("SOAPACTION", "\"" + service.getServiceType() + "#" + getName() + "\"");
            h.put("User-Agent", UPnP.SERVER);
            HTTP.Response r = HTTP.request("POST", service.getAbsoluteURL(service.getControlURL()), h,
                    envelope(service.getServiceType(), getName(), getInputArgumentList()).getBytes(StandardCharsets.UTF_8));
            Node env = r.body.length > 0 ? UPnP.getXMLParser().parse(r.text()) : null;
            Node resp = bodyElement(env);
            if (r.status == 200 && resp != null && !localName(resp.getName()).equals("Fault")) {
                for (int i = 0; i < resp.getNNodes(); i++) {
                    Argument a = getArgument(localName(resp.getNode(i).getName()));
                    if (a != null) a.setValue(resp.getNode(i).getValue());
                }
                setStatus(0, "");
                return true;
            }
            Node code = find(resp, "errorCode");
            if (code != null) {
                Node desc = find(resp, "errorDescription");
                setStatus(Integer.parseInt(code.getValue().trim()), desc != null ? desc.getValue() : "");
            } else {
                setStatus(r.status, "HTTP " + r.status);
            }
        } catch (Exception e) {
            setStatus(UPnPStatus.ACTION_FAILED, String.valueOf(e));
        }
        return false;
    }
}
