/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.controller;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.std.av.AVDescriptions;
import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.DIDLLite;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.upnp.std.av.server.object.container.RootNode;
import org.cybergarage.util.Debug;

/** A control point for AV devices: Browse on media servers, Stop on renderers. */
public class MediaController extends ControlPoint {
    private volatile int lastTotalMatches;

    /** AVTransport Stop on instance 0. */
    public boolean stop(Device dev) {
        Service s = dev == null ? null : dev.getService(AVDescriptions.serviceType(AVDescriptions.AVT));
        Action a = s == null ? null : s.getAction("Stop");
        if (a == null) return false;
        a.setArgumentValue("InstanceID", "0");
        return a.postControlAction();
    }

    /** The root container "0" holding its direct children. */
    public ContainerNode browse(Device dev) { return browse(dev, "0"); }

    /** The container holding all its direct children. */
    public ContainerNode browse(Device dev, String objectID) { return browse(dev, objectID, 0, 0); }

    /** The container holding the children from start, at most count of them (0 = all); null when Browse fails. */
    public ContainerNode browse(Device dev, String objectID, int start, int count) {
        Service s = dev == null || objectID == null ? null : dev.getService(AVDescriptions.serviceType(AVDescriptions.CDS));
        Action a = s == null ? null : s.getAction("Browse");
        if (a == null) return null;
        a.setArgumentValue("ObjectID", objectID);
        a.setArgumentValue("BrowseFlag", "BrowseDirectChildren");
        a.setArgumentValue("Filter", "*");
        a.setArgumentValue("StartingIndex", start);
        a.setArgumentValue("RequestedCount", count);
        a.setArgumentValue("SortCriteria", "");
        if (!a.postControlAction()) return null;
        lastTotalMatches = a.getArgumentIntegerValue("TotalMatches");
        ContainerNode c = "0".equals(objectID) ? new RootNode() : new ContainerNode();
        c.setID(objectID);
        try {
            for (ContentNode n : DIDLLite.parse(a.getArgumentValue("Result"))) c.addContentNode(n);
        } catch (Exception e) {
            Debug.warning(e);
            return null;
        }
        return c;
    }

    /** TotalMatches of the last Browse: how many objects the browsed container holds in all. */
    public int browseDirCount() { return lastTotalMatches; }
}
