package com.ralsadex.PhonenScreen.MediaShare;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while a media screen is in the foreground: its owners acquire the lock in
 * onResume and release it in onPause.
 */
public class MyPowerManager {
    /**
     * Not reference counted: one release frees the lock however many times acquire ran, and the
     * isHeld checks keep either call from repeating.
     */
    private final PowerManager.WakeLock wakeLock;

    public MyPowerManager(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "tclmobile:MyPowerManager");
        wakeLock.setReferenceCounted(false);
    }

    public void acquireWakeLock() {
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
