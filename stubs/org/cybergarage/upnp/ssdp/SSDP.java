/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.ssdp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.cybergarage.util.Debug;

/**
 * SSDP over UDP. The group address and port are a setting (system properties {@code upnp.ssdp.address},
 * default 239.255.255.250, and {@code upnp.ssdp.port}, default 1900). With a multicast group each
 * participant joins it. With a unicast address (runs and tests use 127.0.0.1) the first participant
 * on the machine binds that address:port as a relay: the others register with it, and every datagram
 * sent to it is passed on to all registered sockets but the sender's, marked with the sender's
 * address, so group messages reach everyone and nothing leaves the machine.
 */
public class SSDP {
    public static final String ADDRESS_PROPERTY = "upnp.ssdp.address";
    public static final String PORT_PROPERTY = "upnp.ssdp.port";
    static final String FROM_HEADER = "X-SSDP-FROM";
    private static final String JOIN = "SSDP-RELAY-JOIN", LEAVE = "SSDP-RELAY-LEAVE";

    public interface Receiver { void received(SSDPPacket packet); }

    public static InetSocketAddress group() {
        return new InetSocketAddress(System.getProperty(ADDRESS_PROPERTY, "239.255.255.250"),
                Integer.getInteger(PORT_PROPERTY, 1900));
    }

    public static String hostHeader() { InetSocketAddress g = group(); return g.getAddress().getHostAddress() + ":" + g.getPort(); }

    private final InetSocketAddress group = group();
    private final DatagramSocket unicast;
    private MulticastSocket multicast;

    /** Opens the sockets and hands every received packet to the receiver on its own thread. */
    public SSDP(String bindHost, Receiver receiver) throws IOException {
        unicast = new DatagramSocket(new InetSocketAddress(bindHost, 0));
        if (group.getAddress().isMulticastAddress()) {
            multicast = new MulticastSocket(null);
            multicast.setReuseAddress(true);
            multicast.bind(new InetSocketAddress(group.getPort()));
            NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getByName(bindHost));
            if (ni != null) multicast.joinGroup(group, ni); else multicast.joinGroup(group.getAddress());
            listen(multicast, receiver);
        } else {
            Relay.ensure(group);
            send(JOIN, group);
        }
        listen(unicast, receiver);
    }

    private static void listen(DatagramSocket s, Receiver receiver) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            while (!s.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    s.receive(p);
                    receiver.received(new SSDPPacket(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8),
                            (InetSocketAddress) p.getSocketAddress()));
                } catch (IOException e) {
                    if (!s.isClosed()) Debug.warning(e);
                } catch (RuntimeException e) {
                    Debug.warning(e);
                }
            }
        }, "ssdp-receive");
        t.setDaemon(true);
        t.start();
    }

    /** Sends to the group (all participants). */
    public void sendToGroup(String msg) { send(msg, group); }

    /** Sends to one address (answers to an M-SEARCH go to its sender). */
    public void send(String msg, InetSocketAddress to) {
        try {
            byte[] b = msg.getBytes(StandardCharsets.UTF_8);
            unicast.send(new DatagramPacket(b, b.length, to));
        } catch (IOException e) {
            Debug.warning(e);
        }
    }

    public void close() {
        if (!group.getAddress().isMulticastAddress()) send(LEAVE, group);
        unicast.close();
        if (multicast != null) multicast.close();
    }

    /** The unicast relay standing in for the multicast group. */
    static class Relay {
        private static DatagramSocket socket;
        private static final Set<InetSocketAddress> members = new CopyOnWriteArraySet<>();

        static synchronized void ensure(InetSocketAddress group) {
            if (socket != null && !socket.isClosed() && socket.getLocalSocketAddress().equals(group)) return;
            try {
                socket = new DatagramSocket(group);
            } catch (IOException e) {
                return; // another process relays already
            }
            members.clear();
            DatagramSocket s = socket;
            Thread t = new Thread(() -> {
                byte[] buf = new byte[8192];
                while (!s.isClosed()) {
                    try {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        s.receive(p);
                        InetSocketAddress from = (InetSocketAddress) p.getSocketAddress();
                        String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                        if (msg.equals(JOIN)) { members.add(from); continue; }
                        if (msg.equals(LEAVE)) { members.remove(from); continue; }
                        int eol = msg.indexOf("\r\n");
                        if (eol < 0) continue;
                        String marked = msg.substring(0, eol + 2) + FROM_HEADER + ": " + from.getAddress().getHostAddress() + ":" + from.getPort()
                                + "\r\n" + msg.substring(eol + 2);
                        byte[] out = marked.getBytes(StandardCharsets.UTF_8);
                        for (InetSocketAddress m : members) if (!m.equals(from)) s.send(new DatagramPacket(out, out.length, m));
                    } catch (IOException e) {
                        if (!s.isClosed()) Debug.warning(e);
                    }
                }
            }, "ssdp-relay");
            t.setDaemon(true);
            t.start();
        }
    }
}
