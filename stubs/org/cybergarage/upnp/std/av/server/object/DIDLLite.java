/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.server.object;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage.xml.Node;
import org.cybergarage.xml.ParserException;

/** A DIDL-Lite document: writes its objects with the dc:/upnp: prefixes and reads them back. */
public class DIDLLite {
    private final List<ContentNode> nodes = new ArrayList<>();

    public void setContentNode(ContentNode n) { nodes.clear(); addContentNode(n); }
    public void addContentNode(ContentNode n) { if (n != null) nodes.add(n); }
    public int getNContentNodes() { return nodes.size(); }
    public ContentNode getContentNode(int n) { return nodes.get(n); }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\""
                + " xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">");
        for (ContentNode n : nodes) n.output(b);
        return b.append("</DIDL-Lite>").toString();
    }

    /** The items and containers of a DIDL-Lite text, in document order. */
    public static List<ContentNode> parse(String didl) throws ParserException {
        List<ContentNode> out = new ArrayList<>();
        Node root = UPnP.getXMLParser().parse(didl);
        for (int i = 0; i < root.getNNodes(); i++) {
            Node n = root.getNode(i);
            ContentNode c = "container".equals(n.getName()) ? new ContainerNode() : "item".equals(n.getName()) ? new ItemNode() : null;
            if (c == null) continue;
            c.set(n);
            out.add(c);
        }
        return out;
    }
}
