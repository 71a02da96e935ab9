/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.cybergarage.net.HTTP;
import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.control.ActionListener;
import org.cybergarage.upnp.device.InvalidDescriptionException;
import org.cybergarage.upnp.ssdp.SSDP;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.util.Debug;
import org.cybergarage.xml.Node;
import org.cybergarage.xml.ParserException;

/**
 * A UPnP device over its description. A local root device, once started, serves its description,
 * SCPDs, SOAP control and GENA eventing over HTTP and announces itself over SSDP (alive, byebye and
 * answers to M-SEARCH). A device found by a control point carries the SSDP packet and location it
 * came from.
 */
public class Device {
    public static final String DESCRIPTION_PATH = "/description.xml";

    private Node rootNode;
    private Node deviceNode;
    private final Device parent;
    private final DeviceList devices = new DeviceList();
    private final ServiceList services = new ServiceList();

    private String location = "";
    private SSDPPacket ssdpPacket;
    long expiry;
    private int leaseTime = 1800;
    private boolean wirelessMode;
    private boolean nmprMode;
    private InetAddress[] ssdpBindAddress;
    private InetAddress[] httpBindAddress;
    private ActionListener actionListener;
    private HttpServer http;
    private SSDP ssdp;
    private ScheduledExecutorService timer;
    private volatile boolean running;

    public Device() {
        parent = null;
        rootNode = new Node("root");
        rootNode.setAttribute("xmlns", "urn:schemas-upnp-org:device-1-0");
        Node spec = new Node("specVersion");
        spec.addNode(new Node("major", "1"));
        spec.addNode(new Node("minor", "0"));
        rootNode.addNode(spec);
        deviceNode = new Node("device");
        rootNode.addNode(deviceNode);
    }

    Device(Node rootNode, Node deviceNode, Device parent) {
        this.rootNode = rootNode;
        this.deviceNode = deviceNode;
        this.parent = parent;
        build();
    }

    private void build() {
        services.clear();
        devices.clear();
        Node sl = deviceNode.getNode("serviceList");
        for (int i = 0; sl != null && i < sl.getNNodes(); i++) services.add(new Service(this, sl.getNode(i)));
        Node dl = deviceNode.getNode("deviceList");
        for (int i = 0; dl != null && i < dl.getNNodes(); i++) devices.add(new Device(rootNode, dl.getNode(i), this));
    }

    public void loadDescription(String xml) throws InvalidDescriptionException {
        try {
            Node root = UPnP.getXMLParser().parse(xml);
            Node dev = root.getNode("device");
            if (dev == null) throw new InvalidDescriptionException("no device element");
            rootNode = root;
            deviceNode = dev;
            build();
        } catch (ParserException e) {
            throw new InvalidDescriptionException(e);
        }
    }

    /** Loads a remote root device, its embedded devices and all SCPDs from a description URL. */
    static Device load(String location) throws ParserException {
        Node root = UPnP.getXMLParser().parse(toURL(location));
        if (root.getNode("device") == null) throw new ParserException("no device element at " + location);
        Device d = new Device(root, root.getNode("device"), null);
        d.location = location;
        for (Service s : d.getAllServices()) {
            try {
                s.getData().setSCPDNode(UPnP.getXMLParser().parse(toURL(s.getAbsoluteURL(s.getSCPDURL()))));
            } catch (ParserException e) {
                Debug.warning(e);
            }
        }
        return d;
    }

    private static URL toURL(String s) throws ParserException {
        try { return new URL(s); } catch (IOException e) { throw new ParserException(e); }
    }

    // ---- description ----

    public Node getRootNode() { return rootNode; }
    public Node getDeviceNode() { return deviceNode; }
    public String getUDN() { return deviceNode.getNodeValue("UDN"); }
    public void setUDN(String udn) { deviceNode.setNode("UDN", udn); }
    public String getFriendlyName() { return deviceNode.getNodeValue("friendlyName"); }
    public void setFriendlyName(String name) { deviceNode.setNode("friendlyName", name); }
    public String getDeviceType() { return deviceNode.getNodeValue("deviceType"); }
    public void setDeviceType(String type) { deviceNode.setNode("deviceType", type); }
    /** Written into the description, so control points read it back from there. */
    public String getFunCode() { return deviceNode.getNodeValue("funCode"); }
    public void setFunCode(String funCode) { deviceNode.setNode("funCode", funCode); }
    public String getClientType() { return deviceNode.getNodeValue("clientType"); }
    public void setClientType(String type) { deviceNode.setNode("clientType", type); }

    public boolean isRootDevice() { return parent == null; }
    public Device getParentDevice() { return parent; }
    public Device getRootDevice() { return parent == null ? this : parent.getRootDevice(); }
    public DeviceList getDeviceList() { return devices; }
    public ServiceList getServiceList() { return services; }

    /** The description URL of a found device, or of a local one while it runs. */
    public String getLocation() { return getRootDevice().location; }
    public String getURLBase() {
        String base = getRootDevice().rootNode.getNodeValue("URLBase");
        return base.length() > 0 ? base : getLocation();
    }

    List<Service> getAllServices() {
        List<Service> all = new ArrayList<>(services);
        for (Device d : devices) all.addAll(d.getAllServices());
        return all;
    }

    /** By service type or service id, in this device and its embedded devices. */
    public Service getService(String name) {
        for (Service s : getAllServices()) if (name.equals(s.getServiceType()) || name.equals(s.getServiceID())) return s;
        return null;
    }

    public Action getAction(String name) {
        for (Service s : getAllServices()) { Action a = s.getAction(name); if (a != null) return a; }
        return null;
    }

    /** Searches this device and its embedded devices by UDN. */
    public Device getDevice(String udn) {
        if (udn.equals(getUDN())) return this;
        for (Device d : devices) { Device f = d.getDevice(udn); if (f != null) return f; }
        return null;
    }

    // ---- found devices ----

    public SSDPPacket getSSDPPacket() { return isRootDevice() ? ssdpPacket : null; }
    void setSSDPPacket(SSDPPacket p) { ssdpPacket = p; expiry = System.currentTimeMillis() + p.getLeaseTime() * 1000L; }
    boolean isExpired() { return ssdpPacket != null && System.currentTimeMillis() > expiry; }

    // ---- local device settings ----

    public int getLeaseTime() { return getRootDevice().leaseTime; }
    public void setLeaseTime(int seconds) { getRootDevice().leaseTime = seconds; }
    /** Wireless mode sends every SSDP message twice, as UDP over Wi-Fi may drop one. */
    public void setWirelessMode(boolean on) { getRootDevice().wirelessMode = on; }
    public boolean isWirelessMode() { return getRootDevice().wirelessMode; }
    public void setNMPRMode(boolean on) { getRootDevice().nmprMode = on; }
    public boolean isNMPRMode() { return getRootDevice().nmprMode; }
    public void setSSDPBindAddress(InetAddress[] a) { getRootDevice().ssdpBindAddress = a; }
    public void setHTTPBindAddress(InetAddress[] a) { getRootDevice().httpBindAddress = a; }
    public void setActionListener(ActionListener l) { actionListener = l; }
    public ActionListener getActionListener() { return actionListener != null || parent == null ? actionListener : parent.getActionListener(); }
    public boolean isRunning() { return getRootDevice().running; }

    /** The http://host:port a running local device answers on, "" when stopped. */
    public String getHTTPBaseURL() {
        Device r = getRootDevice();
        return r.http == null ? "" : "http://" + r.http.getAddress().getAddress().getHostAddress() + ":" + r.http.getAddress().getPort();
    }

    public synchronized boolean start() {
        if (!isRootDevice()) return getRootDevice().start();
        if (running) return true;
        try {
            String host = httpBindAddress != null && httpBindAddress.length > 0 ? httpBindAddress[0].getHostAddress() : HostInterface.getHostAddress();
            // The description, control and event server binds to port 0, so the system picks the
            // port and location follows it. CyberLink's device starts from a fixed default HTTP
            // port of 4004.
            http = HTTP.serve(host, 0, this::httpRequest);
            location = getHTTPBaseURL() + DESCRIPTION_PATH;
            // Only the first configured SSDP bind address is used here, and the HTTP server above
            // likewise takes only httpBindAddress[0]. CyberLink opens a socket on each address it
            // is given.
            ssdp = new SSDP(ssdpBindAddress != null && ssdpBindAddress.length > 0 ? ssdpBindAddress[0].getHostAddress() : host, this::ssdpReceived);
            running = true;
            started();
            announce("ssdp:alive");
            timer = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "ssdp-alive"); t.setDaemon(true); return t; });
            long period = Math.max(1, leaseTime / 3);
            timer.scheduleAtFixedRate(() -> announce("ssdp:alive"), period, period, TimeUnit.SECONDS);
            return true;
        } catch (IOException e) {
            Debug.warning(e);
            stop();
            return false;
        }
    }

    public synchronized boolean stop() {
        if (!isRootDevice()) return getRootDevice().stop();
        if (timer != null) timer.shutdownNow();
        if (ssdp != null) {
            if (running) announce("ssdp:byebye");
            ssdp.close();
        }
        if (http != null) http.stop(0);
        for (Service s : getAllServices()) s.close();
        timer = null;
        ssdp = null;
        http = null;
        location = "";
        running = false;
        return true;
    }

    /** Called once a local device's HTTP server runs. */
    protected void started() { }

    /** Requests outside description, SCPD, control and event URLs; false answers 404. */
    protected boolean httpRequestReceived(HttpExchange ex) throws IOException { return false; }

    private void httpRequest(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String method = ex.getRequestMethod();
        if (path.equals(DESCRIPTION_PATH) && !"POST".equals(method)) {
            HTTP.reply(ex, 200, "text/xml; charset=\"utf-8\"", (UPnP.XML_DECLARATION + rootNode).getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (Service s : getAllServices()) {
            if (path.equals(s.getPath(s.getSCPDURL())) && s.getSCPDNode() != null && !"POST".equals(method)) {
                HTTP.reply(ex, 200, "text/xml; charset=\"utf-8\"", (UPnP.XML_DECLARATION + s.getSCPDNode()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals(s.getPath(s.getControlURL())) && "POST".equals(method)) { s.control(ex); return; }
            if (path.equals(s.getPath(s.getEventSubURL())) && method.endsWith("SUBSCRIBE")) { s.subscription(ex); return; }
        }
        if (!httpRequestReceived(ex)) HTTP.reply(ex, 404, null, null);
    }

    // ---- SSDP ----

    /** NT and USN of everything this root device announces. */
    private List<String[]> targets() {
        List<String[]> t = new ArrayList<>();
        t.add(new String[] { "upnp:rootdevice", getUDN() + "::upnp:rootdevice" });
        addTargets(this, t);
        return t;
    }

    private static void addTargets(Device d, List<String[]> t) {
        t.add(new String[] { d.getUDN(), d.getUDN() });
        t.add(new String[] { d.getDeviceType(), d.getUDN() + "::" + d.getDeviceType() });
        for (Service s : d.services) t.add(new String[] { s.getServiceType(), d.getUDN() + "::" + s.getServiceType() });
        for (Device e : d.devices) addTargets(e, t);
    }

    private void announce(String nts) {
        SSDP s = ssdp;
        if (s == null) return;
        for (int n = wirelessMode ? 2 : 1; n > 0; n--) {
            for (String[] t : targets()) {
                s.sendToGroup("NOTIFY * HTTP/1.1\r\nHOST: " + SSDP.hostHeader() + "\r\nCACHE-CONTROL: max-age=" + leaseTime
                        + "\r\nLOCATION: " + location + "\r\nNT: " + t[0] + "\r\nNTS: " + nts + "\r\nSERVER: " + UPnP.SERVER
                        + "\r\nUSN: " + t[1] + "\r\n\r\n");
            }
        }
    }

    private void ssdpReceived(SSDPPacket p) {
        SSDP s = ssdp;
        if (s == null || !p.isSearch()) return;
        String st = p.getST();
        for (String[] t : targets()) {
            if (!"ssdp:all".equals(st) && !st.equals(t[0])) continue;
            s.send("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=" + leaseTime + "\r\nEXT: \r\nLOCATION: " + location
                    + "\r\nSERVER: " + UPnP.SERVER + "\r\nST: " + t[0] + "\r\nUSN: " + t[1] + "\r\n\r\n", p.getRemoteSocketAddress());
        }
    }
}
