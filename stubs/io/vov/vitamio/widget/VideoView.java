/*
 * Replacement for Vitamio's io.vov.vitamio.widget.VideoView (Vitamio is not served by any Maven
 * registry), written from this app's callers. It is the platform android.widget.VideoView, which
 * plays files and http(s)/HLS streams, with Vitamio's long-based position calls, its listener types
 * and setVideoScale (sets the view's layout width and height).
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int videoWidth;
    private int videoHeight;

    private static MediaPlayer wrap(android.media.MediaPlayer mp) {
        return new MediaPlayer(mp);
    }

    public void seekTo(long msec) {
        super.seekTo((int) msec);
    }

    /**
     * Stays 0 until the video is prepared, and is only filled in when a listener was set through
     * setOnPreparedListener below, since that wrapper is the one place the size is read; Vitamio's
     * VideoView records the size itself whatever listeners are set.
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoScale(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(l == null ? null : new android.media.MediaPlayer.OnPreparedListener() {
            public void onPrepared(android.media.MediaPlayer mp) {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                l.onPrepared(wrap(mp));
            }
        });
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
        super.setOnCompletionListener(l == null ? null : new android.media.MediaPlayer.OnCompletionListener() {
            public void onCompletion(android.media.MediaPlayer mp) {
                l.onCompletion(wrap(mp));
            }
        });
    }

    public void setOnErrorListener(final MediaPlayer.OnErrorListener l) {
        super.setOnErrorListener(l == null ? null : new android.media.MediaPlayer.OnErrorListener() {
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                return l.onError(wrap(mp), what, extra);
            }
        });
    }

    public void setOnInfoListener(final MediaPlayer.OnInfoListener l) {
        super.setOnInfoListener(l == null ? null : new android.media.MediaPlayer.OnInfoListener() {
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return l.onInfo(wrap(mp), what, extra);
            }
        });
    }
}
