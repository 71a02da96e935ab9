/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The HTTP both sides of UPnP speak: a small client (any method, so also SUBSCRIBE and NOTIFY) and a
 * server on the JDK's com.sun.net.httpserver.
 */
public class HTTP {
    public static int TIMEOUT_MS = 5000;

    public static class Response {
        public int status;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String header(String name) { return headers.get(name.toLowerCase(Locale.ROOT)); }
        public String text() { return new String(body, StandardCharsets.UTF_8); }
    }

    /** One request with "Connection: close"; header names of the answer are lower-cased. */
    public static Response request(String method, String url, Map<String, String> headers, byte[] body) throws IOException {
        URL u = new URL(url);
        int port = u.getPort() > 0 ? u.getPort() : 80;
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(u.getHost(), port), TIMEOUT_MS);
            s.setSoTimeout(TIMEOUT_MS);
            StringBuilder h = new StringBuilder();
            String path = u.getFile().isEmpty() ? "/" : u.getFile();
            h.append(method).append(' ').append(path).append(" HTTP/1.1\r\nHost: ").append(u.getHost()).append(':').append(port)
             .append("\r\nConnection: close\r\n");
            if (headers != null) for (Map.Entry<String, String> e : headers.entrySet()) h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            if (body != null) h.append("Content-Length: ").append(body.length).append("\r\n");
            h.append("\r\n");
            OutputStream out = s.getOutputStream();
            out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (body != null) out.write(body);
            out.flush();
            InputStream in = s.getInputStream();
            Response r = new Response();
            String line = readLine(in);
            if (line == null || !line.startsWith("HTTP/")) throw new IOException("bad response: " + line);
            r.status = Integer.parseInt(line.split(" ")[1]);
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int c = line.indexOf(':');
                if (c > 0) r.headers.put(line.substring(0, c).trim().toLowerCase(Locale.ROOT), line.substring(c + 1).trim());
            }
            if ("HEAD".equals(method)) return r;
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            String len = r.header("content-length");
            if ("chunked".equalsIgnoreCase(r.header("transfer-encoding"))) {
                int n;
                while ((line = readLine(in)) != null && (n = Integer.parseInt(line.split(";")[0].trim(), 16)) > 0) {
                    b.write(in.readNBytes(n));
                    readLine(in);
                }
            } else if (len != null) {
                b.write(in.readNBytes(Integer.parseInt(len)));
            } else {
                in.transferTo(b);
            }
            r.body = b.toByteArray();
            return r;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.append((char) c);
        return c == -1 && b.length() == 0 ? null : b.toString();
    }

    /** Handles one request; the server closes the exchange afterwards. */
    public interface Handler {
        void handle(HttpExchange ex) throws IOException;
    }

    /** Starts a server on host, port 0 = any free port. */
    public static HttpServer serve(String host, int port, Handler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 16);
        server.createContext("/", ex -> {
            try {
                handler.handle(ex);
            } catch (Exception e) {
                org.cybergarage.util.Debug.warning(e);
                try { ex.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
            } finally {
                ex.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "upnp-http"); t.setDaemon(true); return t; }));
        server.start();
        return server;
    }

    public static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, body == null || body.length == 0 || head ? -1 : body.length);
        if (body != null && body.length > 0 && !head) ex.getResponseBody().write(body);
    }

    public static byte[] readBody(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }
}
