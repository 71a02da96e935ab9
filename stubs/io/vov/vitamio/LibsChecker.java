/*
 * Replacement for Vitamio's io.vov.vitamio.LibsChecker (Vitamio is not served by any Maven registry),
 * written from this app's callers. Vitamio needed its native codec libraries unpacked first; the
 * replacement plays through android.media.MediaPlayer, which the platform always has, so the
 * check passes.
 */
package io.vov.vitamio;

import android.app.Activity;

public final class LibsChecker {
    private LibsChecker() {
    }

    public static boolean checkVitamioLibs(Activity ctx) {
        return ctx != null;
    }
}
