/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.ssdp;

import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** One received SSDP datagram (NOTIFY, M-SEARCH or search response) with its sender. */
public class SSDPPacket {
    private final String text;
    private final String firstLine;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final InetSocketAddress remote;
    private final long timeStamp = System.currentTimeMillis();

    public SSDPPacket(String text, InetSocketAddress sender) {
        String[] lines = text.split("\r?\n");
        firstLine = lines.length > 0 ? lines[0].trim() : "";
        for (int i = 1; i < lines.length; i++) {
            int c = lines[i].indexOf(':');
            if (c > 0) headers.put(lines[i].substring(0, c).trim().toUpperCase(Locale.ROOT), lines[i].substring(c + 1).trim());
        }
        InetSocketAddress from = sender;
        // A relayed datagram reports the address in the X-SSDP-FROM header as its sender and drops
        // that header from the text, whereas CyberLink reports the datagram's own source address.
        String relayed = headers.remove(SSDP.FROM_HEADER);
        if (relayed != null) {
            int c = relayed.lastIndexOf(':');
            from = new InetSocketAddress(relayed.substring(0, c), Integer.parseInt(relayed.substring(c + 1)));
            text = text.replaceFirst("(?im)^" + SSDP.FROM_HEADER + ":.*\r?\n", "");
        }
        this.text = text;
        this.remote = from;
    }

    public String getHeader(String name) { String v = headers.get(name.toUpperCase(Locale.ROOT)); return v == null ? "" : v; }
    public String getRemoteAddress() { return remote.getAddress().getHostAddress(); }
    public int getRemotePort() { return remote.getPort(); }
    public InetSocketAddress getRemoteSocketAddress() { return remote; }
    public long getTimeStamp() { return timeStamp; }
    public String getLocation() { return getHeader("LOCATION"); }
    public String getST() { return getHeader("ST"); }
    public String getNT() { return getHeader("NT"); }
    public String getNTS() { return getHeader("NTS"); }
    public String getUSN() { return getHeader("USN"); }
    public int getMX() { try { return Integer.parseInt(getHeader("MX")); } catch (NumberFormatException e) { return 0; } }
    public boolean isNotify() { return firstLine.startsWith("NOTIFY"); }
    public boolean isSearch() { return firstLine.startsWith("M-SEARCH"); }
    public boolean isResponse() { return firstLine.startsWith("HTTP/"); }
    public boolean isAlive() { return "ssdp:alive".equals(getNTS()); }
    public boolean isByeBye() { return "ssdp:byebye".equals(getNTS()); }

    /** The device UDN the USN names (the part before "::"). */
    public String getUDN() { String usn = getUSN(); int i = usn.indexOf("::"); return i < 0 ? usn : usn.substring(0, i); }

    /** max-age of CACHE-CONTROL in seconds, 1800 when absent. */
    public int getLeaseTime() {
        String cc = getHeader("CACHE-CONTROL");
        int i = cc.indexOf("max-age");
        if (i < 0) return 1800;
        try { return Integer.parseInt(cc.substring(cc.indexOf('=', i) + 1).trim()); } catch (Exception e) { return 1800; }
    }

    @Override
    public String toString() { return text; }
}
