/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.StateVariable;
import org.cybergarage.upnp.device.InvalidDescriptionException;
import org.cybergarage.upnp.std.av.AVDescriptions;
import org.cybergarage.upnp.std.av.server.directory.file.FileDirectory;
import org.cybergarage.upnp.std.av.server.object.Format;
import org.cybergarage.upnp.std.av.server.object.format.DefaultFormat;

/** A UPnP MediaServer:1 device: ContentDirectory:1 and ConnectionManager:1 over its content tree. */
public class MediaServer extends Device {
    public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaServer:1";

    private final ContentDirectory contentDirectory = new ContentDirectory(this);
    private final List<Format> formats = new ArrayList<>();

    public MediaServer() {
        try {
            loadDescription(AVDescriptions.description(DEVICE_TYPE, "Media Server", AVDescriptions.CDS, AVDescriptions.CMS));
            getService(AVDescriptions.serviceType(AVDescriptions.CDS)).loadSCPD(AVDescriptions.CDS_SCPD);
            getService(AVDescriptions.serviceType(AVDescriptions.CMS)).loadSCPD(AVDescriptions.CMS_SCPD);
        } catch (InvalidDescriptionException e) {
            throw new IllegalStateException(e);
        }
        setActionListener(this::actionControlReceived);
    }

    public void addPlugIn(Format f) { formats.add(f); }

    String getMimeType(String fileName) {
        for (Format f : formats) { String m = f.getMimeType(fileName); if (m != null) return m; }
        return null;
    }

    String getMediaClass(String mime) { return formats.isEmpty() ? new DefaultFormat().getMediaClass(mime) : formats.get(0).getMediaClass(mime); }

    public ContentDirectory getContentDirectory() { return contentDirectory; }

    public void addContentDirectory(Directory d) { contentDirectory.addDirectory(d); }

    /** Removes the shared folders with this name, or (a file folder) this path. */
    public boolean removeContentDirectory(String name) {
        boolean removed = false;
        for (Directory d : directories()) {
            if (d.getFriendlyName().equals(name) || (d instanceof FileDirectory && ((FileDirectory) d).getPath().equals(name))) {
                contentDirectory.removeDirectory(d);
                removed = true;
            }
        }
        return removed;
    }

    private List<Directory> directories() {
        List<Directory> l = new ArrayList<>();
        for (int i = 0; i < contentDirectory.getRootNode().getNContentNodes(); i++) {
            if (contentDirectory.getRootNode().getContentNode(i) instanceof Directory) l.add((Directory) contentDirectory.getRootNode().getContentNode(i));
        }
        return l;
    }

    public int getNContentDirectories() { return directories().size(); }
    public Directory getContentDirectory(int n) { return directories().get(n); }

    /** Counts up SystemUpdateID and sends it to subscribers. */
    public void update() {
        int id = contentDirectory.incrementSystemUpdateID();
        Service cds = getService(AVDescriptions.serviceType(AVDescriptions.CDS));
        StateVariable v = cds.getStateVariable("SystemUpdateID");
        v.setValue(id);
        cds.notifyAllStateVariables();
    }

    @Override
    protected void started() { contentDirectory.refreshURLs(); }

    @Override
    protected boolean httpRequestReceived(HttpExchange ex) throws IOException { return contentDirectory.serve(ex); }

    private boolean actionControlReceived(Action a) {
        switch (a.getName()) {
            case "Browse": return contentDirectory.browse(a);
            case "GetSystemUpdateID": a.setArgumentValue("Id", contentDirectory.getSystemUpdateID()); return true;
            // In this stub, search and sort capabilities are always answered empty, whereas
            // CyberLink's media server answers with the search and sort capabilities added to it.
            case "GetSearchCapabilities": a.setArgumentValue("SearchCaps", ""); return true;
            case "GetSortCapabilities": a.setArgumentValue("SortCaps", ""); return true;
            case "GetProtocolInfo": {
                Set<String> mimes = new LinkedHashSet<>();
                for (Object m : DefaultFormat.mmtypes.values()) mimes.add("http-get:*:" + m + ":*");
                a.setArgumentValue("Source", String.join(",", mimes));
                a.setArgumentValue("Sink", "");
                return true;
            }
            case "GetCurrentConnectionIDs": a.setArgumentValue("ConnectionIDs", "0"); return true;
            case "GetCurrentConnectionInfo":
                if (a.getArgumentIntegerValue("ConnectionID") != 0) { a.setStatus(706, "Invalid connection reference"); return false; }
                a.setArgumentValue("RcsID", -1);
                a.setArgumentValue("AVTransportID", -1);
                a.setArgumentValue("PeerConnectionID", -1);
                a.setArgumentValue("Direction", "Output");
                a.setArgumentValue("Status", "OK");
                return true;
            default:
                a.setStatus(401, "Invalid Action");
                return false;
        }
    }
}
