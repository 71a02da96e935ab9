/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.server.object.item;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.xml.Node;

/**
 * A DIDL-Lite item. Its res element is a property; resource nodes handed in with addResourceNode are
 * kept in a list of their own, and getFirstResource() gives the first of them named "res" (else the
 * item's own res element).
 */
public class ItemNode extends ContentNode {
    private final List<ResourceNode> resources = new ArrayList<>();

    public ItemNode() {
        super("item");
    }

    public boolean isItemNode() { return true; }

    public void setResource(String url, String protocolInfo) {
        Node res = getNode("res");
        if (res == null) { res = new Node("res"); addNode(res); }
        res.setValue(url);
        res.setAttribute("protocolInfo", protocolInfo == null ? "" : protocolInfo);
    }

    public void addResourceNode(ResourceNode r) { resources.add(r); }
    public int getNResourceNodes() { return resources.size(); }
    public ResourceNode getResourceNode(int n) { return resources.get(n); }

    public ResourceNode getFirstResource() {
        for (ResourceNode r : resources) if ("res".equals(r.getName())) return r;
        Node res = getNode("res");
        if (res == null) return null;
        ResourceNode r = new ResourceNode();
        r.set(res);
        return r;
    }

    public String getMimeType() {
        ResourceNode r = getFirstResource();
        return r != null ? r.getMimeType() : null;
    }
}
