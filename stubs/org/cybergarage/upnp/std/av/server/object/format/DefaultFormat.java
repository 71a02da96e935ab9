/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.server.object.format;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cybergarage.upnp.std.av.server.object.Format;

/** Audio, video and image files by suffix; {@link #mmtypes} maps a lower-case suffix to its MIME type. */
public class DefaultFormat extends Format {
    public static final Map mmtypes = new HashMap<String, String>();

    static {
        String[] t = { "mp3", "audio/mpeg", "wav", "audio/x-wav", "wma", "audio/x-ms-wma", "aac", "audio/aac", "m4a", "audio/mp4",
                "ogg", "audio/ogg", "flac", "audio/flac", "mp4", "video/mp4", "m4v", "video/mp4", "3gp", "video/3gpp",
                "avi", "video/x-msvideo", "mkv", "video/x-matroska", "wmv", "video/x-ms-wmv", "mpg", "video/mpeg",
                "mpeg", "video/mpeg", "ts", "video/vnd.dlna.mpeg-tts", "mov", "video/quicktime", "flv", "video/x-flv",
                "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif", "bmp", "image/bmp" };
        for (int i = 0; i < t.length; i += 2) mmtypes.put(t[i], t[i + 1]);
    }

    public String getMimeType(String fileNameOrSuffix) {
        String s = fileNameOrSuffix.substring(fileNameOrSuffix.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return (String) mmtypes.get(s);
    }
}
