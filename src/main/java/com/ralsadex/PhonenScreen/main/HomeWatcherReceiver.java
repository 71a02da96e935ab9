package com.ralsadex.PhonenScreen.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

/**
 * Watches the Home key while a screen of the app is in front (registered in onResume, unregistered
 * in onPause). After Home the app ends itself (FINISH_BACKGOUND) unless it comes back to the front
 * first: MainActivity.onResume removes the pending message.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
	private static final String TAG = "HomeWatcherReceiver";
	static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	/** How long the app may stay in the background after Home. */
	static final long FINISH_DELAY = 5 * 60 * 1000;
	private static HomeWatcherReceiver mHomeKeyReceiver = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// This broadcast also comes for other reasons, such as the recent-apps key; only the
		// "homekey" reason counts.
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
			Log.i(TAG, "home key");
			Handler h = MainActivity.PopupSlidingmenuHandler;
			// Null when MainActivity has no handler; Home then does nothing.
			if (h != null) {
				// Removing first means repeated Home presses restart the 300000 ms (5 minute)
				// timer instead of queuing several messages.
				h.removeMessages(MainActivity.FINISH_BACKGOUND);
				h.sendEmptyMessageDelayed(MainActivity.FINISH_BACKGOUND, FINISH_DELAY);
			}
		}
	}

	public static void registerHomeKeyReceiver(Context context) {
		// One static instance: a second register is ignored. Registering and unregistering on the
		// application context keeps both on the same context whichever activity calls.
		if (mHomeKeyReceiver == null) {
			mHomeKeyReceiver = new HomeWatcherReceiver();
			context.getApplicationContext().registerReceiver(mHomeKeyReceiver,
					new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}
	}

	public static void unregisterHomeKeyReceiver(Context context) {
		if (mHomeKeyReceiver != null) {
			context.getApplicationContext().unregisterReceiver(mHomeKeyReceiver);
			mHomeKeyReceiver = null;
		}
	}
}
