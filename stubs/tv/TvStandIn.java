/*
 * Stand-in for the TV (a device), written from this app's callers (MainService, NetSocket,
 * NetThreadHelper, ShareIpToOtherApk); it is not the TV's software. On 127.0.0.1 it answers the
 * discovery (UDP 6537, IP-messenger style), the version probe (TCP 6550) and the command channel
 * (TCP 6553, and 6537 for a phone that got no version): frames of a 4-byte big-endian length + text
 * "cmd>>data". It answers 159 with its client type, sends 150 heartbeats and records every command
 * it receives, and the recordings the remote's voice key sends to TCP 4332. Further answers are
 * added per command with onCommand(cmd, hook).
 */
package tv;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TvStandIn implements Closeable {
    public static final int DISCOVERY_PORT = 6537;
    public static final int VERSION_PORT = 6550;
    public static final int COMMAND_PORT = 6553;
    public static final int COMMAND_PORT_NO_VERSION = 6537;

    /** What the TV does with one command from a phone; link answers that phone. */
    public interface Hook {
        void onCommand(TvStandIn tv, Link link, int command, String data) throws IOException;
    }

    public final String host;
    public volatile String name = "TV-StandIn";
    public volatile String functionCode = "0000";
    public volatile String clientType = "TV";
    /** Sent to the version probe; null closes the probe without an answer. */
    public volatile String version = "StandIn-1.0";
    /** While true, every connected phone gets "150>>YES" each heartbeatMillis. */
    public volatile boolean heartbeat = true;
    public volatile long heartbeatMillis = 3000;
    /** When set, each received command is printed there. */
    public volatile PrintStream echo;

    private final Map<Integer, Hook> hooks = new ConcurrentHashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final List<Closeable> closeables = new CopyOnWriteArrayList<>();
    private volatile boolean running;
    private volatile int discoveries;
    private volatile boolean off;
    private ServerSocket[] tcpServers;
    /** The TV port the last command channel came in on (6553, or 6537 without a version). */
    public volatile int lastCommandPort;

    public TvStandIn() {
        this("127.0.0.1");
    }

    public TvStandIn(String host) {
        this.host = host;
        onCommand(159, (tv, link, command, data) -> link.send(159, clientType));
        answerPlayState();
    }

    /** Sets (or, with null, removes) what the TV does with one command number. */
    public TvStandIn onCommand(int command, Hook hook) {
        if (hook == null) {
            hooks.remove(command);
        } else {
            hooks.put(command, hook);
        }
        return this;
    }

    /**
     * Opens the TV's ports and answers on them. A port still held (by another run on this machine)
     * is waited for up to 30 s.
     */
    public TvStandIn start() throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return open();
            } catch (java.net.BindException e) {
                close();
                if (attempt >= 150) throw e;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    /** Binds every port first, so a port still held leaves no thread running. */
    private TvStandIn open() throws IOException {
        running = true;
        InetAddress addr = InetAddress.getByName(host);
        ServerSocket probe = server(addr, VERSION_PORT);
        ServerSocket[] cmds = {server(addr, COMMAND_PORT), server(addr, COMMAND_PORT_NO_VERSION)};
        tcpServers = cmds;
        off = false;
        ServerSocket voicePort = server(addr, VOICE_PORT);
        DatagramSocket udp = new DatagramSocket(new InetSocketAddress(addr, DISCOVERY_PORT));
        closeables.add(udp);
        thread("tv-discovery", () -> discovery(udp));
        thread("tv-version", () -> {
            while (running) {
                try (Socket s = probe.accept()) {
                    String v = version;
                    if (v != null) {
                        s.getOutputStream().write(v.getBytes(StandardCharsets.US_ASCII));
                        s.getOutputStream().flush();
                    }
                } catch (IOException e) {
                    if (!running) return;
                }
            }
        });
        for (ServerSocket cmd : cmds) {
            int port = cmd.getLocalPort();
            thread("tv-command-" + port, () -> {
                while (running) {
                    try {
                        Link link = new Link(cmd.accept());
                        links.add(link);
                        if (off) {
                            link.close();
                            continue;
                        }
                        lastCommandPort = port;
                        thread("tv-link", link::read);
                    } catch (IOException e) {
                        if (!running) return;
                    }
                }
            });
        }
        thread("tv-voice", () -> acceptVoice(voicePort));
        thread("tv-heartbeat", () -> {
            while (running) {
                try {
                    Thread.sleep(heartbeatMillis);
                } catch (InterruptedException e) {
                    return;
                }
                if (heartbeat) {
                    sendToAll(150, "YES");
                }
            }
        });
        return this;
    }

    /** Every command received so far, as "cmd>>data", in order. */
    public List<String> commands() {
        return new ArrayList<>(received);
    }

    /** Waits up to millis for a received command that starts with prefix (e.g. "149>>"). */
    public boolean waitFor(String prefix, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            for (String c : received) {
                if (c.startsWith(prefix)) return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    public int discoveries() {
        return discoveries;
    }

    public int connections() {
        return links.size();
    }

    /** Sends "cmd>>data" to every connected phone. */
    public void sendToAll(int command, String data) {
        for (Link l : links) {
            try {
                l.send(command, data);
            } catch (IOException e) {
                l.close();
            }
        }
    }

    /** Closes the command channels. */
    public void dropConnections() {
        for (Link l : links) l.close();
    }

    /**
     * As a TV switched off: channels closed, discovery and version probe unanswered, connections to
     * the command ports refused. Those ports stay held (bound, not listening) until close().
     */
    public void switchOff() throws IOException {
        off = true;
        version = null;
        dropConnections();
        for (ServerSocket s : tcpServers) {
            InetSocketAddress at = (InetSocketAddress) s.getLocalSocketAddress();
            s.close();
            Socket holder = new Socket();
            closeables.add(holder);
            for (int i = 0; i < 100; i++) { // the port is free once the accepting thread has let go
                try {
                    holder.bind(at);
                    break;
                } catch (IOException e) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ie) {
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void close() {
        running = false;
        dropConnections();
        for (Closeable c : closeables) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        closeables.clear();
    }

    private void discovery(DatagramSocket udp) {
        byte[] buf = new byte[1024];
        while (running) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(p);
                if (off) continue;
                String[] f = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split(":", 6);
                if (f.length >= 5 && (Integer.parseInt(f[4].trim()) & 0xff) == 1) { // IPMSG_BR_ENTRY
                    discoveries++;
                    byte[] answer = ("1:" + f[1] + ":" + name + ":TV:3:" + functionCode).getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
                }
            } catch (IOException | NumberFormatException e) {
                if (!running) return;
            }
        }
    }

    private ServerSocket server(InetAddress addr, int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(addr, port));
        closeables.add(s);
        return s;
    }

    private void thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** One phone's command channel. */
    public class Link {
        private final Socket socket;
        private final DataOutputStream out;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        public synchronized void send(int command, String data) throws IOException {
            byte[] b = (command + ">>" + data).getBytes(StandardCharsets.UTF_8);
            out.writeInt(b.length);
            out.write(b);
            out.flush();
        }

        void read() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    byte[] b = new byte[in.readInt()];
                    in.readFully(b);
                    String text = new String(b, StandardCharsets.UTF_8);
                    received.add(text);
                    PrintStream e = echo;
                    if (e != null) e.println("TV received " + text);
                    int sep = text.indexOf(">>");
                    int command = Integer.parseInt(sep < 0 ? text : text.substring(0, sep));
                    Hook hook = hooks.get(command);
                    if (hook != null) hook.onCommand(TvStandIn.this, this, command, sep < 0 ? "" : text.substring(sep + 2));
                }
            } catch (IOException | RuntimeException e) {
                close();
            }
        }

        public void close() {
            links.remove(this);
            try {
                socket.setSoLinger(true, 0); // reset: leaves no TIME_WAIT on the TV's port
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Media player state: 145 state, 144 status, 184 volume, 146 duration (ms), 185 playing name. */
    public volatile String playState = "STOPPED";
    public volatile String playStatus = "OK";
    public volatile int volume = 30;
    public volatile long duration = 300000;
    public volatile String playingName = "";
    private volatile long position, playingSince;

    /** Position in ms: grows while PLAYING, up to duration. */
    public synchronized long position() {
        long p = position + ("PLAYING".equals(playState) ? System.currentTimeMillis() - playingSince : 0);
        return Math.min(p, duration);
    }

    private synchronized void setPlay(String state, long pos) {
        position = pos;
        playingSince = System.currentTimeMillis();
        playState = state;
    }

    /** Plays (134 url[->name...], or "" to resume), pauses (135), stops (129), seeks (132) and answers the gets. */
    private void answerPlayState() {
        onCommand(134, (tv, link, c, data) -> {
            if (data.isEmpty()) {
                setPlay("PLAYING", position());
                return;
            }
            String[] parts = data.split("->");
            playingName = parts.length > 1 ? parts[parts.length - 1] : data.substring(data.lastIndexOf('/') + 1);
            playStatus = "OK";
            setPlay("PLAYING", 0);
        });
        onCommand(135, (tv, link, c, data) -> setPlay("PAUSED_PLAYBACK", position()));
        onCommand(129, (tv, link, c, data) -> setPlay("STOPPED", 0));
        onCommand(132, (tv, link, c, data) -> setPlay(playState, Long.parseLong(data.trim())));
        onCommand(136, (tv, link, c, data) -> link.send(184, String.valueOf(volume)));
        onCommand(138, (tv, link, c, data) -> link.send(144, playStatus));
        onCommand(139, (tv, link, c, data) -> link.send(145, playState));
        onCommand(141, (tv, link, c, data) -> link.send(146, String.valueOf(duration)));
        onCommand(142, (tv, link, c, data) -> link.send(147, String.valueOf(position())));
        onCommand(186, (tv, link, c, data) -> link.send(185, playingName));
    }

    /** Voice (TCP 4332): a phone sends one recording (raw PCM) per connection and closes it. */
    public static final int VOICE_PORT = 4332;
    private final List<byte[]> voice = new CopyOnWriteArrayList<>();

    /** The recordings received on the voice port so far, one per closed connection, in order. */
    public List<byte[]> voiceRecordings() {
        return new ArrayList<>(voice);
    }

    private void acceptVoice(ServerSocket port) {
        while (running) {
            try {
                Socket s = port.accept();
                thread("tv-voice-link", () -> {
                    try (Socket in = s) {
                        voice.add(in.getInputStream().readAllBytes());
                        PrintStream e = echo;
                        if (e != null) e.println("TV received a recording of " + voice.get(voice.size() - 1).length + " bytes");
                    } catch (IOException ignored) {
                    }
                });
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    /** Runs the stand-in until the process is stopped, printing each command it receives. */
    public static void main(String[] args) throws Exception {
        TvStandIn tv = new TvStandIn(args.length > 0 ? args[0] : "127.0.0.1");
        tv.echo = System.out;
        tv.start();
        System.out.println("TV stand-in on " + tv.host + ": discovery UDP " + DISCOVERY_PORT + ", version TCP "
                + VERSION_PORT + ", commands TCP " + COMMAND_PORT + "/" + COMMAND_PORT_NO_VERSION + ", voice TCP " + VOICE_PORT);
        Thread.currentThread().join();
    }
}
