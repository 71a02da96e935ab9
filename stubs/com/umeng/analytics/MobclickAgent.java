/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent, which no registry serves. Written from
 * this app's calls (MainActivity, MainRemoteActivity and the web fragments); it only logs and
 * reports nothing to any server.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "analytics stand-in: no online config");
	}

	public static void onResume(Context context) {
		Log.d(TAG, "analytics stand-in: resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "analytics stand-in: pause " + context.getClass().getSimpleName());
	}

	public static void onPageStart(String page) {
		Log.d(TAG, "analytics stand-in: page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "analytics stand-in: page end " + page);
	}
}
