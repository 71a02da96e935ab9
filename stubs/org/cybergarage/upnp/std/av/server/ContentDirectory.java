/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cybergarage.net.HTTP;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.std.av.server.directory.file.FileDirectory;
import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.DIDLLite;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.upnp.std.av.server.object.container.RootNode;
import org.cybergarage.upnp.std.av.server.object.item.file.FileItemNode;

/**
 * The object tree of a media server (root "0", containers, file items), the ContentDirectory Browse
 * action over it and the HTTP delivery of its files (GET/HEAD, Range). A file or folder keeps its id
 * for as long as the server lives, also when its folder is read again.
 */
public class ContentDirectory {
    public static final int NO_SUCH_OBJECT = 701;
    public static final int NO_SUCH_CONTAINER = 710;
    public static final String CONTENT_PATH = "/content";

    private final MediaServer server;
    private final RootNode root = new RootNode();
    private final Map<String, ContentNode> nodes = new ConcurrentHashMap<>();
    private final Map<String, String> pathIds = new ConcurrentHashMap<>();
    private int nextId = 1;
    private int systemUpdateID = 0;

    public ContentDirectory(MediaServer server) {
        this.server = server;
        register(root);
    }

    public RootNode getRootNode() { return root; }
    public ContentNode findContentNodeByID(String id) { return id == null ? null : nodes.get(id); }
    public synchronized int getSystemUpdateID() { return systemUpdateID; }
    synchronized int incrementSystemUpdateID() { return ++systemUpdateID; }

    private synchronized String newId() { return Integer.toString(nextId++); }
    private String idFor(String key) { return pathIds.computeIfAbsent(key, k -> newId()); }

    private void register(ContentNode n) { n.setContentDirectory(this); nodes.put(n.getID(), n); }

    private void unregister(ContentNode n) {
        if (nodes.get(n.getID()) == n) nodes.remove(n.getID());
        if (n instanceof ContainerNode) {
            ContainerNode c = (ContainerNode) n;
            for (int i = 0; i < c.getNContentNodes(); i++) unregister(c.getContentNode(i));
        }
    }

    private void add(ContainerNode parent, ContentNode n) { parent.addContentNode(n); register(n); }

    void addDirectory(Directory d) {
        d.setID(d instanceof FileDirectory ? idFor("dir:" + new File(((FileDirectory) d).getPath()).getAbsolutePath()) : newId());
        add(root, d);
        d.update();
    }

    void removeDirectory(Directory d) { root.removeContentNode(d); unregister(d); }

    /** Reads a folder into a container: sub-folders as containers, media files (by the server's formats) as items. */
    public synchronized void fill(ContainerNode c, File dir) {
        for (int i = 0; i < c.getNContentNodes(); i++) unregister(c.getContentNode(i));
        c.removeAllContentNodes();
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isHidden()) continue;
            if (f.isDirectory()) {
                FileDirectory sub = new FileDirectory(f.getName(), f.getPath());
                sub.setID(idFor("dir:" + f.getAbsolutePath()));
                add(c, sub);
                fill(sub, f);
            } else {
                FileItemNode item = newFileItem(c.getID(), f);
                if (item != null) add(c, item);
            }
        }
    }

    private FileItemNode newFileItem(String parentId, File f) {
        String mime = server.getMimeType(f.getName());
        if (mime == null || !f.isFile()) return null;
        FileItemNode n = new FileItemNode();
        n.setFile(f);
        n.setID(idFor("file:" + parentId + ":" + f.getAbsolutePath()));
        n.setTitle(f.getName());
        n.setUPnPClass(server.getMediaClass(mime));
        n.setResource(contentURL(n.getID()), "http-get:*:" + mime + ":*");
        n.getNode("res").setAttribute("size", Long.toString(f.length()));
        return n;
    }

    private String contentURL(String id) { return server.getHTTPBaseURL() + CONTENT_PATH + "?id=" + id; }

    /** Sets every file item's res URL, and that of the res copies handed to it, to where the running server delivers it. */
    void refreshURLs() {
        for (ContentNode n : nodes.values()) {
            if (!(n instanceof FileItemNode)) continue;
            FileItemNode item = (FileItemNode) n;
            String url = contentURL(n.getID());
            item.getNode("res").setValue(url);
            for (int i = 0; i < item.getNResourceNodes(); i++)
                if ("res".equals(item.getResourceNode(i).getName())) item.getResourceNode(i).setURL(url);
        }
    }

    /** A new container under the given one; its id, or null without such a container. */
    public String createContainer(String parentId, String name) {
        ContentNode parent = findContentNodeByID(parentId);
        if (!(parent instanceof ContainerNode)) return null;
        ContainerNode c = new ContainerNode();
        c.setID(newId());
        c.setTitle(name);
        c.setUPnPClass("object.container.storageFolder");
        add((ContainerNode) parent, c);
        return c.getID();
    }

    public String createItem(String parentId, String path) {
        FileItemNode n = createFileItem(parentId, path);
        return n != null ? n.getID() : null;
    }

    /** A file item under the given container; null when there is no such container or no media file. */
    public FileItemNode createFileItem(String parentId, String path) {
        ContentNode parent = findContentNodeByID(parentId);
        if (!(parent instanceof ContainerNode) || path == null) return null;
        FileItemNode n = newFileItem(parentId, new File(path));
        if (n != null) add((ContainerNode) parent, n);
        return n;
    }

    public boolean deleteObject(String id) {
        ContentNode n = findContentNodeByID(id);
        if (n == null || n == root) return false;
        if (n.getParentContainer() != null) n.getParentContainer().removeContentNode(n);
        unregister(n);
        return true;
    }

    public void deleteAllObject() {
        for (int i = 0; i < root.getNContentNodes(); i++) unregister(root.getContentNode(i));
        root.removeAllContentNodes();
    }

    /** ContentDirectory Browse: BrowseMetadata or BrowseDirectChildren from StartingIndex, RequestedCount 0 = all. */
    boolean browse(Action a) {
        ContentNode n = findContentNodeByID(a.getArgumentValue("ObjectID"));
        String flag = a.getArgumentValue("BrowseFlag");
        int start = a.getArgumentIntegerValue("StartingIndex"), count = a.getArgumentIntegerValue("RequestedCount");
        if (n == null) { a.setStatus(NO_SUCH_OBJECT, "No such object"); return false; }
        if (start < 0 || count < 0) { a.setStatus(402, "Invalid Args"); return false; }
        // Filter and SortCriteria are never read, so results come in folder order with all their
        // properties, whereas CyberLink's ContentDirectory sorts Browse results by the sort
        // criteria it supports.
        DIDLLite didl = new DIDLLite();
        int total;
        if ("BrowseMetadata".equals(flag)) {
            didl.addContentNode(n);
            total = 1;
        } else if ("BrowseDirectChildren".equals(flag)) {
            if (!(n instanceof ContainerNode)) { a.setStatus(NO_SUCH_CONTAINER, "No such container"); return false; }
            ContainerNode c = (ContainerNode) n;
            total = c.getNContentNodes();
            int end = count == 0 ? total : Math.min(total, start + count);
            for (int i = start; i < end; i++) didl.addContentNode(c.getContentNode(i));
        } else {
            a.setStatus(402, "Invalid Args");
            return false;
        }
        a.setArgumentValue("Result", didl.toString());
        a.setArgumentValue("NumberReturned", didl.getNContentNodes());
        a.setArgumentValue("TotalMatches", total);
        a.setArgumentValue("UpdateID", getSystemUpdateID());
        return true;
    }

    /** GET/HEAD {@value #CONTENT_PATH}?id=N: the file's bytes, a "Range: bytes=" request gets 206 (416 when unsatisfiable). */
    boolean serve(HttpExchange ex) throws IOException {
        if (!CONTENT_PATH.equals(ex.getRequestURI().getPath())) return false;
        String query = ex.getRequestURI().getQuery(), id = null;
        for (String p : query == null ? new String[0] : query.split("&")) if (p.startsWith("id=")) id = p.substring(3);
        ContentNode n = findContentNodeByID(id);
        File f = n instanceof FileItemNode ? ((FileItemNode) n).getFile() : null;
        if (f == null || !f.isFile()) { HTTP.reply(ex, 404, null, null); return true; }
        long len = f.length(), from = 0, to = len - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Content-Type", ((FileItemNode) n).getMimeType());
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("transferMode.dlna.org", "Streaming");
        if (range != null && range.trim().startsWith("bytes=")) {
            String r = range.trim().substring(6).split(",")[0].trim();
            int dash = r.indexOf('-');
            try {
                if (dash == 0) {
                    from = Math.max(0, len - Long.parseLong(r.substring(1)));
                } else {
                    from = Long.parseLong(r.substring(0, dash));
                    if (dash < r.length() - 1) to = Math.min(len - 1, Long.parseLong(r.substring(dash + 1)));
                }
            } catch (RuntimeException e) {
                from = len;
            }
            if (from > to || from >= len) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                HTTP.reply(ex, 416, null, null);
                return true;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        long count = to - from + 1;
        if ("HEAD".equals(ex.getRequestMethod()) || count <= 0) {
            ex.sendResponseHeaders(status, -1);
            return true;
        }
        ex.sendResponseHeaders(status, count);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[64 * 1024];
            while (count > 0) {
                int r = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (r < 0) break;
                out.write(buf, 0, r);
                count -= r;
            }
        }
        return true;
    }
}
