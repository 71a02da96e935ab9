/*
 * Stand-in for the Bugly crash-report SDK, which no registry serves. Written from this app's only
 * call (NScreenApplication.onCreate); it reports nothing to any server.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean isDebug) {
		Log.i("CrashReport", "crash reporting stand-in, app id " + appId);
	}
}
