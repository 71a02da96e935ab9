package com.ralsadex.PhonenScreen.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One toast at a time: a new message replaces the one showing. The toast is shown on the main
 * thread and cancelled after the given milliseconds, so worker threads may call it too.
 */
public class ToastUtil {
    private static Toast toast;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable cancel = new Runnable() {
        public void run() {
            if (toast != null) {
                toast.cancel();
            }
        }
    };

    public static void showMessage(final Context context, final String msg, final int duration) {
        // All work runs on the main looper, so the static toast is touched from one thread only.
        handler.post(new Runnable() {
            public void run() {
                // Drops the previous message's pending cancel so it cannot cut the new toast
                // short.
                handler.removeCallbacks(cancel);
                if (toast != null) {
                    toast.cancel();
                }
                // The application context keeps the toast from holding the caller's activity.
                // LENGTH_LONG is the upper bound: the delayed cancel can shorten it to duration ms
                // but never lengthen it.
                toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
                toast.show();
                handler.postDelayed(cancel, duration);
            }
        });
    }
}
