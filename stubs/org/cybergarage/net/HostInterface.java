/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.net;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Local addresses the UPnP stack binds to and announces. The setting {@code upnp.host} (a system
 * property) pins it to one address; runs and tests set it to 127.0.0.1.
 */
public class HostInterface {
    public static final int IPV4_BITMASK = 0x0001;
    public static final int IPV6_BITMASK = 0x0010;
    public static final String HOST_PROPERTY = "upnp.host";

    /** Addresses of this machine's interfaces matching the filter (1 = IPv4, 0x10 = IPv6), loopback last. */
    public static InetAddress[] getInetAddress(int filter, String[] ignoreNames) {
        List<InetAddress> out = new ArrayList<>();
        try {
            String pinned = System.getProperty(HOST_PROPERTY);
            if (pinned != null && pinned.length() > 0) return new InetAddress[] { InetAddress.getByName(pinned) };
            List<InetAddress> loop = new ArrayList<>();
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || (ignoreNames != null && java.util.Arrays.asList(ignoreNames).contains(ni.getName()))) continue;
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    boolean want = (a instanceof Inet4Address && (filter & IPV4_BITMASK) != 0)
                            || (a instanceof Inet6Address && (filter & IPV6_BITMASK) != 0);
                    if (want) (a.isLoopbackAddress() ? loop : out).add(a);
                }
            }
            out.addAll(loop);
            if (out.isEmpty()) out.add(InetAddress.getLoopbackAddress());
        } catch (Exception e) {
            out.add(InetAddress.getLoopbackAddress());
        }
        return out.toArray(new InetAddress[0]);
    }

    /** The address devices and control points announce: the setting, else the first IPv4 interface. */
    public static String getHostAddress() {
        return getInetAddress(IPV4_BITMASK, null)[0].getHostAddress();
    }
}
