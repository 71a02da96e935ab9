/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.server;

import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;

/** A shared folder under the root of a media server's content directory. */
public abstract class Directory extends ContainerNode {
    private final String friendlyName;

    public Directory(String friendlyName) {
        this.friendlyName = friendlyName;
        setTitle(friendlyName);
        setUPnPClass("object.container.storageFolder");
    }

    public String getFriendlyName() { return friendlyName; }

    /** Re-reads the folder's objects. */
    public abstract void update();
}
