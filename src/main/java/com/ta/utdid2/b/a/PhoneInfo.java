/*
 * Reads the IMEI and IMSI through TelephonyManager. Each getter returns null when the context
 * gives no telephony service, or when the call throws SecurityException, as it does when the app
 * lacks phone-state permission.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.telephony.TelephonyManager;

/** IMEI and IMSI from the phone; null when the phone does not give them. */
public final class PhoneInfo {
	private PhoneInfo() {
	}

	/**
	 * Null when the context has no telephony service; both getters check for that before calling
	 * it.
	 */
	private static TelephonyManager tm(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getImei(Context context) {
		TelephonyManager tm = tm(context);
		try {
			return tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getImsi(Context context) {
		TelephonyManager tm = tm(context);
		try {
			return tm == null ? null : tm.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}
}
