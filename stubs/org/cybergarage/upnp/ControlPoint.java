/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.cybergarage.net.HTTP;
import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.NotifyListener;
import org.cybergarage.upnp.device.SearchResponseListener;
import org.cybergarage.upnp.event.EventListener;
import org.cybergarage.upnp.event.NotifyRequest;
import org.cybergarage.upnp.ssdp.SSDP;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.util.Debug;
import org.cybergarage.xml.Node;

/**
 * A control point: finds root devices over SSDP (M-SEARCH answers and NOTIFY alive/byebye), loads
 * their descriptions and SCPDs, drops them when their max-age runs out, and subscribes to services
 * (GENA), handing received events to its EventListeners.
 */
public class ControlPoint {
    public static int SEARCH_MX = 1;
    public static long SUBSCRIPTION_TIMEOUT = 300;

    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private final List<NotifyListener> notifyListeners = new CopyOnWriteArrayList<>();
    private final List<SearchResponseListener> searchListeners = new CopyOnWriteArrayList<>();
    private final List<EventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<DeviceChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private final Set<String> loading = ConcurrentHashMap.newKeySet();
    private SSDP ssdp;
    private HttpServer eventServer;
    private ScheduledExecutorService timer;
    private ExecutorService loader;

    public void addNotifyListener(NotifyListener l) { notifyListeners.add(l); }
    public void addSearchResponseListener(SearchResponseListener l) { searchListeners.add(l); }
    public void addEventListener(EventListener l) { eventListeners.add(l); }
    public void addDeviceChangeListener(DeviceChangeListener l) { changeListeners.add(l); }

    public synchronized boolean start() {
        if (ssdp != null) return true;
        try {
            String host = HostInterface.getHostAddress();
            // The GENA callback server binds to port 0, so the system picks a free port and
            // callbackURL reads it back. CyberLink's control point listens for events on a fixed
            // default port, 8058.
            eventServer = HTTP.serve(host, 0, this::eventReceived);
            loader = Executors.newFixedThreadPool(2, r -> { Thread t = new Thread(r, "upnp-load"); t.setDaemon(true); return t; });
            ssdp = new SSDP(host, this::ssdpReceived);
            timer = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "upnp-cp"); t.setDaemon(true); return t; });
            timer.scheduleWithFixedDelay(this::maintain, 1, 1, TimeUnit.SECONDS);
            search();
            return true;
        } catch (IOException e) {
            Debug.warning(e);
            stop();
            return false;
        }
    }

    public synchronized boolean stop() {
        for (Device d : devices) unsubscribe(d);
        if (timer != null) timer.shutdownNow();
        if (loader != null) loader.shutdownNow();
        if (ssdp != null) ssdp.close();
        if (eventServer != null) eventServer.stop(0);
        timer = null;
        loader = null;
        ssdp = null;
        eventServer = null;
        return true;
    }

    public void search() { search("upnp:rootdevice"); }

    public void search(String st) {
        SSDP s = ssdp;
        if (s != null) s.sendToGroup("M-SEARCH * HTTP/1.1\r\nHOST: " + SSDP.hostHeader() + "\r\nMAN: \"ssdp:discover\"\r\nMX: "
                + SEARCH_MX + "\r\nST: " + st + "\r\n\r\n");
    }

    /** The root devices found. */
    public DeviceList getDeviceList() {
        DeviceList l = new DeviceList();
        l.addAll(devices);
        return l;
    }

    /** A found device (root or embedded) by UDN. */
    public Device getDevice(String udn) {
        if (udn == null) return null;
        for (Device d : devices) { Device f = d.getDevice(udn); if (f != null) return f; }
        return null;
    }

    public void removeDevice(String udn) {
        Device d = getDevice(udn);
        if (d != null) removeDevice(d.getRootDevice());
    }

    protected void removeDevice(Device root) {
        if (devices.remove(root)) for (DeviceChangeListener l : changeListeners) l.deviceRemoved(root);
    }

    public void clearDeviceList() { devices.clear(); }

    private void ssdpReceived(SSDPPacket p) {
        if (p.isNotify()) {
            for (NotifyListener l : notifyListeners) l.deviceNotifyReceived(p);
            if (p.isByeBye()) { removeDevice(p.getUDN()); return; }
            if (p.isAlive()) found(p);
        } else if (p.isResponse()) {
            for (SearchResponseListener l : searchListeners) l.deviceSearchResponseReceived(p);
            found(p);
        }
    }

    private void found(SSDPPacket p) {
        Device known = getDevice(p.getUDN());
        if (known != null) { known.getRootDevice().setSSDPPacket(p); return; }
        String location = p.getLocation();
        ExecutorService l = loader;
        if (location.isEmpty() || l == null || !loading.add(location)) return;
        l.execute(() -> {
            try {
                Device d = Device.load(location);
                d.setSSDPPacket(p);
                if (getDevice(d.getUDN()) == null) {
                    devices.add(d);
                    for (DeviceChangeListener c : changeListeners) c.deviceAdded(d);
                }
            } catch (Exception e) {
                Debug.warning(e);
            } finally {
                loading.remove(location);
            }
        });
    }

    /** Drops devices whose lease ran out and renews subscriptions half-way through. */
    private void maintain() {
        for (Device d : devices) {
            if (d.isExpired()) { removeDevice(d); continue; }
            for (Service s : d.getAllServices()) {
                if (s.isSubscribed() && System.currentTimeMillis() > s.getData().subscriptionExpiry - SUBSCRIPTION_TIMEOUT * 500) subscribe(s);
            }
        }
    }

    // ---- GENA ----

    private String callbackURL() {
        return "http://" + eventServer.getAddress().getAddress().getHostAddress() + ":" + eventServer.getAddress().getPort() + "/evt";
    }

    /** SUBSCRIBE (or renews a subscription held); the SID is kept on the service. */
    public boolean subscribe(Service service) {
        if (eventServer == null) return false;
        try {
            Map<String, String> h = new LinkedHashMap<>();
            if (service.isSubscribed()) {
                h.put("SID", service.getSID());
            } else {
                h.put("CALLBACK", "<" + callbackURL() + ">");
                h.put("NT", "upnp:event");
            }
            h.put("TIMEOUT", "Second-" + SUBSCRIPTION_TIMEOUT);
            HTTP.Response r = HTTP.request("SUBSCRIBE", service.getAbsoluteURL(service.getEventSubURL()), h, null);
            if (r.status != 200 || r.header("sid") == null) { service.setSID(""); return false; }
            service.setSID(r.header("sid"));
            long timeout = SUBSCRIPTION_TIMEOUT;
            String t = r.header("timeout");
            if (t != null && t.startsWith("Second-")) try { timeout = Long.parseLong(t.substring(7)); } catch (NumberFormatException e) { timeout = SUBSCRIPTION_TIMEOUT; }
            service.getData().subscriptionExpiry = System.currentTimeMillis() + timeout * 1000;
            return true;
        } catch (IOException e) {
            Debug.warning(e);
            return false;
        }
    }

    public boolean unsubscribe(Service service) {
        if (!service.isSubscribed()) return false;
        Map<String, String> h = new LinkedHashMap<>();
        h.put("SID", service.getSID());
        service.setSID("");
        try {
            return HTTP.request("UNSUBSCRIBE", service.getAbsoluteURL(service.getEventSubURL()), h, null).status == 200;
        } catch (IOException e) {
            return false;
        }
    }

    /** Ends every subscription held on the device's services. */
    public void unsubscribe(Device device) {
        for (Service s : device.getAllServices()) unsubscribe(s);
    }

    private void eventReceived(HttpExchange ex) throws IOException {
        String sid = ex.getRequestHeaders().getFirst("SID");
        if (!"NOTIFY".equals(ex.getRequestMethod()) || sid == null) { HTTP.reply(ex, 412, null, null); return; }
        long seq = 0;
        try { seq = Long.parseLong(ex.getRequestHeaders().getFirst("SEQ").trim()); } catch (Exception e) { seq = 0; }
        Node set;
        try {
            set = UPnP.getXMLParser().parse(new String(HTTP.readBody(ex), StandardCharsets.UTF_8));
        } catch (Exception e) {
            HTTP.reply(ex, 400, null, null);
            return;
        }
        HTTP.reply(ex, 200, null, null);
        for (Map.Entry<String, String> e : NotifyRequest.parsePropertySet(set).entrySet())
            for (EventListener l : eventListeners) l.eventNotifyReceived(sid, seq, e.getKey(), e.getValue());
    }
}
