/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.server.object.item.file;

import java.io.File;

import org.cybergarage.upnp.std.av.server.object.item.ItemNode;

/** An item served from a file of this machine. */
public class FileItemNode extends ItemNode {
    private File file;

    public File getFile() { return file; }
    public void setFile(File file) { this.file = file; }
}
