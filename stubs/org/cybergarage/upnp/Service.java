/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cybergarage.net.HTTP;
import org.cybergarage.upnp.device.InvalidDescriptionException;
import org.cybergarage.upnp.event.NotifyRequest;
import org.cybergarage.upnp.event.Subscriber;
import org.cybergarage.upnp.xml.ServiceData;
import org.cybergarage.util.Debug;
import org.cybergarage.xml.Node;
import org.cybergarage.xml.ParserException;

/**
 * A service of a device: its description node, its SCPD (actions and state table) and, on the device
 * side, SOAP control and GENA eventing to its subscribers.
 */
public class Service {
    private final Device device;
    private final Node serviceNode;
    private ExecutorService eventSender;

    Service(Device device, Node serviceNode) {
        this.device = device;
        this.serviceNode = serviceNode;
        if (!(serviceNode.getUserData() instanceof ServiceData)) serviceNode.setUserData(new ServiceData());
    }

    public ServiceData getData() { return (ServiceData) serviceNode.getUserData(); }
    public Node getServiceNode() { return serviceNode; }
    public Device getDevice() { return device; }
    /**
     * Returns only the SCPD stored by loadSCPD, and null before that; CyberLink's getSCPDNode
     * instead fetches and parses the SCPDURL on first use when no SCPD is stored.
     */
    public Node getSCPDNode() { return getData().getSCPDNode(); }
    public String getServiceType() { return serviceNode.getNodeValue("serviceType"); }
    public String getServiceID() { return serviceNode.getNodeValue("serviceId"); }
    public String getSCPDURL() { return serviceNode.getNodeValue("SCPDURL"); }
    public String getControlURL() { return serviceNode.getNodeValue("controlURL"); }
    public String getEventSubURL() { return serviceNode.getNodeValue("eventSubURL"); }

    /** A description URL made absolute against the root device's URLBase or location. */
    public String getAbsoluteURL(String url) {
        try { return new URL(new URL(device.getRootDevice().getURLBase()), url).toString(); } catch (Exception e) { return url; }
    }

    /** The path a local device serves the given description URL under. */
    String getPath(String url) {
        try { return new URL(new URL("http://localhost/description.xml"), url).getPath(); } catch (Exception e) { return url; }
    }

    public void loadSCPD(String xml) throws InvalidDescriptionException {
        try {
            Node scpd = UPnP.getXMLParser().parse(xml);
            getData().setSCPDNode(scpd);
        } catch (ParserException e) {
            throw new InvalidDescriptionException(e);
        }
    }

    /** A fresh Action (own argument values) for the named SCPD action, null when there is none. */
    public Action getAction(String name) {
        Node list = getSCPDNode() != null ? getSCPDNode().getNode("actionList") : null;
        for (int i = 0; list != null && i < list.getNNodes(); i++) {
            if (list.getNode(i).getNodeValue("name").equals(name)) return new Action(this, list.getNode(i));
        }
        return null;
    }

    public ServiceStateTable getServiceStateTable() {
        ServiceStateTable t = new ServiceStateTable();
        Node table = getSCPDNode() != null ? getSCPDNode().getNode("serviceStateTable") : null;
        for (int i = 0; table != null && i < table.getNNodes(); i++) t.add(new StateVariable(this, table.getNode(i)));
        return t;
    }

    public StateVariable getStateVariable(String name) {
        for (StateVariable v : getServiceStateTable()) if (v.getName().equals(name)) return v;
        return null;
    }

    /** Control point side: the subscription id, "" when not subscribed. */
    public String getSID() { return getData().sid; }
    public void setSID(String sid) { getData().sid = sid == null ? "" : sid; }
    public boolean isSubscribed() { return getSID().length() > 0; }

    // ---- device side: eventing ----

    /** The value an evented variable is sent with; LastChange is the renderer's AVTransport change list. */
    private String eventValue(StateVariable v) {
        return v.getName().equals("LastChange") ? NotifyRequest.getLastChange() : v.getValue();
    }

    /** Sends every evented state variable to all subscribers. */
    public void notifyAllStateVariables() {
        Map<String, String> props = new LinkedHashMap<>();
        for (StateVariable v : getServiceStateTable()) if (v.isSendEvents()) props.put(v.getName(), eventValue(v));
        send(props, null);
    }

    /**
     * Sends the given variables: their values are stored; with a LastChange variable they are folded
     * into the change list and sent inside it, else each evented one is sent as it is.
     */
    public void notify(HashMap vars) {
        StateVariable lastChange = getStateVariable("LastChange");
        Map<String, String> props = new LinkedHashMap<>();
        for (Object o : vars.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            String name = String.valueOf(e.getKey()), value = e.getValue() == null ? "" : String.valueOf(e.getValue());
            StateVariable v = getStateVariable(name);
            if (v != null) v.setValue(value);
            if (lastChange != null) NotifyRequest.writeVarList(name, value);
            else if (v != null && v.isSendEvents()) props.put(name, value);
        }
        if (lastChange != null) props.put("LastChange", eventValue(lastChange));
        send(props, null);
    }

    private synchronized void send(Map<String, String> props, Subscriber only) {
        if (props.isEmpty()) return;
        List<Subscriber> subs = new ArrayList<>();
        synchronized (getData().subscribers) {
            getData().subscribers.removeIf(Subscriber::isExpired);
            if (only != null) subs.add(only); else subs.addAll(getData().subscribers);
        }
        if (subs.isEmpty()) return;
        if (eventSender == null) eventSender = Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "gena-notify"); t.setDaemon(true); return t; });
        byte[] body = NotifyRequest.propertySet(props).getBytes(StandardCharsets.UTF_8);
        for (Subscriber s : subs) {
            long seq = s.nextSeq();
            eventSender.execute(() -> {
                Map<String, String> h = new LinkedHashMap<>();
                h.put("Content-Type", "text/xml; charset=\"utf-8\"");
                h.put("NT", "upnp:event");
                h.put("NTS", "upnp:propchange");
                h.put("SID", s.sid);
                h.put("SEQ", Long.toString(seq));
                try { HTTP.request("NOTIFY", s.callback, h, body); } catch (IOException e) { Debug.warning(e); }
            });
        }
    }

    /** GENA SUBSCRIBE (new or renewal) and UNSUBSCRIBE at the eventSubURL. */
    void subscription(HttpExchange ex) throws IOException {
        String sid = ex.getRequestHeaders().getFirst("SID");
        String callback = ex.getRequestHeaders().getFirst("CALLBACK");
        String timeoutHeader = ex.getRequestHeaders().getFirst("TIMEOUT");
        long timeout = 1800;
        if (timeoutHeader != null && timeoutHeader.startsWith("Second-")) {
            try { timeout = Long.parseLong(timeoutHeader.substring(7)); } catch (NumberFormatException e) { timeout = 1800; }
        }
        List<Subscriber> subs = getData().subscribers;
        if ("UNSUBSCRIBE".equals(ex.getRequestMethod())) {
            boolean removed;
            synchronized (subs) { removed = subs.removeIf(s -> s.sid.equals(sid)); }
            HTTP.reply(ex, removed ? 200 : 412, null, null);
            return;
        }
        if (sid != null) {
            Subscriber found = null;
            synchronized (subs) { for (Subscriber s : subs) if (s.sid.equals(sid)) found = s; }
            if (found == null || callback != null) { HTTP.reply(ex, 412, null, null); return; }
            found.renew(timeout);
            replySubscribed(ex, found.sid, timeout);
            return;
        }
        if (callback == null || !callback.contains("<") || !"upnp:event".equals(ex.getRequestHeaders().getFirst("NT"))) {
            HTTP.reply(ex, 412, null, null);
            return;
        }
        Subscriber s = new Subscriber(UPnP.createUUID(), callback.substring(callback.indexOf('<') + 1, callback.indexOf('>')), timeout);
        synchronized (subs) { subs.add(s); }
        replySubscribed(ex, s.sid, timeout);
        // the initial event with every evented variable follows the answer
        Map<String, String> props = new LinkedHashMap<>();
        for (StateVariable v : getServiceStateTable()) if (v.isSendEvents()) props.put(v.getName(), eventValue(v));
        send(props, s);
    }

    private static void replySubscribed(HttpExchange ex, String sid, long timeout) throws IOException {
        ex.getResponseHeaders().set("SID", sid);
        ex.getResponseHeaders().set("TIMEOUT", "Second-" + timeout);
        ex.getResponseHeaders().set("SERVER", UPnP.SERVER);
        HTTP.reply(ex, 200, null, null);
    }

    // ---- device side: control ----

    /** SOAP POST at the controlURL: the action goes to the device's ActionListener. */
    void control(HttpExchange ex) throws IOException {
        Node req;
        try {
            req = Action.bodyElement(UPnP.getXMLParser().parse(new String(HTTP.readBody(ex), StandardCharsets.UTF_8)));
        } catch (ParserException e) {
            req = null;
        }
        Action action = req != null ? getAction(Action.localName(req.getName())) : null;
        boolean ok = false;
        if (action == null) {
            action = null;
        } else {
            for (int i = 0; i < req.getNNodes(); i++) {
                Argument a = action.getArgument(Action.localName(req.getNode(i).getName()));
                if (a != null && a.isInDirection()) a.setValue(req.getNode(i).getValue());
            }
            ok = device.getActionListener() != null && device.getActionListener().actionControlReceived(action);
        }
        ex.getResponseHeaders().set("EXT", "");
        ex.getResponseHeaders().set("SERVER", UPnP.SERVER);
        if (ok) {
            byte[] b = Action.envelope(getServiceType(), action.getName() + "Response", action.getOutputArgumentList()).getBytes(StandardCharsets.UTF_8);
            HTTP.reply(ex, 200, "text/xml; charset=\"utf-8\"", b);
        } else {
            int code = action == null ? UPnPStatus.INVALID_ACTION : action.getStatus().getCode();
            String desc = action == null ? UPnPStatus.code2String(code) : action.getStatus().getDescription();
            if (code == 0) { code = UPnPStatus.ACTION_FAILED; desc = UPnPStatus.code2String(code); }
            HTTP.reply(ex, 500, "text/xml; charset=\"utf-8\"", Action.fault(code, desc).getBytes(StandardCharsets.UTF_8));
        }
    }

    void close() {
        if (eventSender != null) eventSender.shutdown();
        eventSender = null;
        synchronized (getData().subscribers) { getData().subscribers.clear(); }
    }
}
