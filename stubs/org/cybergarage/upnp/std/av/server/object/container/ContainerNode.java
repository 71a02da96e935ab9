/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.server.object.container;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.std.av.server.object.ContentNode;

/** A DIDL-Lite container; the objects it holds are kept apart from its property elements. */
public class ContainerNode extends ContentNode {
    private final List<ContentNode> contents = new ArrayList<>();

    public ContainerNode() {
        super("container");
        setUPnPClass("object.container");
    }

    public boolean isItemNode() { return false; }
    public synchronized int getNContentNodes() { return contents.size(); }
    public synchronized ContentNode getContentNode(int n) { return n >= 0 && n < contents.size() ? contents.get(n) : null; }
    /** The number of objects this container holds (so it can index getContentNode). */
    public int getChildCount() { return getNContentNodes(); }

    public synchronized void addContentNode(ContentNode n) { n.setParentContainer(this); contents.add(n); }
    public synchronized boolean removeContentNode(ContentNode n) { return contents.remove(n); }
    public synchronized void removeAllContentNodes() { contents.clear(); }

    @Override
    public void output(StringBuilder b) {
        if (getNContentNodes() > 0 || getAttribute("childCount") == null) setAttribute("childCount", Integer.toString(getNContentNodes()));
        super.output(b);
    }
}
