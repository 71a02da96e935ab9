/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.server.object.container;

/** The root container "0" of a content directory. */
public class RootNode extends ContainerNode {
    public RootNode() {
        setID("0");
        setParentID("-1");
        setTitle("root");
    }
}
