/*
 * Replacement for Vitamio's io.vov.vitamio.MediaPlayer (Vitamio is not served by any Maven registry),
 * written from this app's callers: the listener interfaces and info constants that
 * io.vov.vitamio.widget.VideoView reports through. It wraps the platform android.media.MediaPlayer,
 * which does the playing.
 */
package io.vov.vitamio;

public class MediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
    public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;

    final android.media.MediaPlayer player;

    public MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }
}
