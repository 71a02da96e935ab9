/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.server.object;

import org.cybergarage.upnp.std.av.server.ContentDirectory;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.xml.Node;

/**
 * A DIDL-Lite object (item or container): attributes id, parentID, restricted; its child elements are
 * its properties (dc:title, upnp:class, res, ...).
 */
public abstract class ContentNode extends Node {
    public static final String ID = "id";
    public static final String PARENT_ID = "parentID";
    public static final String TITLE = "dc:title";
    public static final String UPNP_CLASS = "upnp:class";

    private ContentDirectory contentDirectory;
    private ContainerNode parentContainer;

    protected ContentNode(String elementName) {
        super(elementName);
        setID("");
        setParentID("");
        setAttribute("restricted", "1");
    }

    public String getID() { return getAttributeValue(ID); }
    public void setID(String id) { setAttribute(ID, id); }
    public String getParentID() { return getAttributeValue(PARENT_ID); }
    public void setParentID(String id) { setAttribute(PARENT_ID, id); }
    public ContainerNode getParentContainer() { return parentContainer; }
    public void setParentContainer(ContainerNode c) { parentContainer = c; if (c != null) setParentID(c.getID()); }
    public ContentDirectory getContentDirectory() { return contentDirectory; }
    public void setContentDirectory(ContentDirectory cd) { contentDirectory = cd; }

    /** The property element, null when absent. */
    public Node getProperty(String name) { return getNode(name); }
    public String getPropertyValue(String name) { return getNodeValue(name); }
    public void setProperty(String name, String value) { setNode(name, value); }

    public String getTitle() { return getPropertyValue(TITLE); }
    public void setTitle(String title) { setProperty(TITLE, title); }
    public String getUPnPClass() { return getPropertyValue(UPNP_CLASS); }
    public void setUPnPClass(String c) { setProperty(UPNP_CLASS, c); }

    public abstract boolean isItemNode();
    public boolean isContainerNode() { return !isItemNode(); }
}
