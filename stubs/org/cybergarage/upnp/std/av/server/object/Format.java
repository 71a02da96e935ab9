/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.server.object;

/** A media format plug-in of a media server: which files it serves, under which MIME type and class. */
public abstract class Format {
    /** The MIME type of a file name or suffix, null when the format does not take it. */
    public abstract String getMimeType(String fileNameOrSuffix);

    public String getMediaClass(String mime) {
        if (mime.startsWith("audio/")) return "object.item.audioItem.musicTrack";
        if (mime.startsWith("video/")) return "object.item.videoItem.movie";
        if (mime.startsWith("image/")) return "object.item.imageItem.photo";
        return "object.item";
    }
}
