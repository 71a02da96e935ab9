/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.server.directory.file;

import java.io.File;

import org.cybergarage.upnp.std.av.server.ContentDirectory;
import org.cybergarage.upnp.std.av.server.Directory;

/** A folder of this machine shared with its media files and sub-folders. */
public class FileDirectory extends Directory {
    private final String path;

    public FileDirectory(String friendlyName, String path) {
        super(friendlyName);
        this.path = path;
    }

    public String getPath() { return path; }

    public void update() {
        ContentDirectory cd = getContentDirectory();
        if (cd != null) cd.fill(this, new File(path));
    }
}
