/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent, which no registry serves. Written from
 * the calls in MainActivity and Fragment_About. There is no update server: every check answers on
 * the main thread as the SDK does when its server cannot be reached (UpdateStatus.Timeout, no
 * response), so no update dialog is ever shown.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;
	static boolean updateOnlyWifi = true;
	static boolean deltaUpdate = true;
	static boolean autoPopup = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setDeltaUpdate(boolean delta) {
		deltaUpdate = delta;
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void update(Context context) {
		check();
	}

	public static void forceUpdate(Context context) {
		check();
	}

	/**
	 * Unlike the SDK, the Wi-Fi-only, delta and popup settings change nothing here.
	 */
	private static void check() {
		Log.i("UmengUpdateAgent", "update stand-in: no update server reachable");
		final UmengUpdateListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onUpdateReturned(UpdateStatus.Timeout, null);
			}
		});
	}
}
