/*
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig, which no registry serves. Written from
 * MainActivity's one call; it only keeps the setting.
 */
package com.umeng.analytics;

public class AnalyticsConfig {
	static boolean encrypt = false;

	public static void enableEncrypt(boolean enable) {
		encrypt = enable;
	}
}
