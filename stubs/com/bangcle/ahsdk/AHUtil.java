/*
 * Stand-in for the Bangcle anti-hijack SDK (com.bangcle.ahsdk.AHUtil), which no registry serves.
 * Written from this app's calls in MainActivity (initSDK in onCreate, checkRisk in onPause); it
 * checks nothing and shows nothing.
 */
package com.bangcle.ahsdk;

import android.app.Activity;
import android.util.Log;

public class AHUtil {

	public static void initSDK(Activity activity) {
		Log.i("AHUtil", "anti-hijack stand-in: init for " + activity.getClass().getSimpleName());
	}

	public static void checkRisk(Activity activity) {
		Log.i("AHUtil", "anti-hijack stand-in: no risk check for " + activity.getClass().getSimpleName());
	}
}
