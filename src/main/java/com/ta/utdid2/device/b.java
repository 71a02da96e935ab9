package com.ta.utdid2.device;

import android.content.Context;

import com.ta.utdid2.b.a.f;
import com.ta.utdid2.b.a.h;

import java.util.zip.Adler32;

public final class b {

	static final Object b = new Object();
	static String a = "d6fc3a4a06adbde89223bvefedc24fecde188aaa9161";
	private static a c_2 = null;

	/**
	 * Returns null when there is no context or the stored id is empty. One trailing newline is
	 * stripped from the id.
	 */
	private static a b(Context context) {
		a result;
		if (context == null) {
			return null;
		}
		new a();
		synchronized (b) {
			String utdid = c.a(context).a();
			if (h.a(utdid)) {
				return null;
			}

			if (utdid.endsWith("\n")) {
				utdid = utdid.substring(0, utdid.length() - 1);
			}

			a info = new a();
			long timestamp = System.currentTimeMillis();
			String imei = f.a(context);
			String imsi = f.b(context);

			info.c(imei);
			info.a(imei);
			info.b(timestamp);
			info.b(imsi);
			info.d(utdid);
			String validation = String.format("%s%s%s%s%s", info.e(), info.d(),
					info.a(), info.c(), info.b());
			// The checksum stays 0 only when the joined fields are empty. Otherwise it is the
			// Adler32 of the default-charset bytes of the five values, in this order.
			long checksum = 0;
			if (!h.a(validation)) {
				Adler32 adler = new Adler32();
				adler.reset();
				adler.update(validation.getBytes());
				checksum = adler.getValue();
			}
			
			info.a(checksum);
			result = info;
		}
		return result;
	}

	/**
	 * A null result is not kept, so a later call tries again.
	 */
	public static synchronized a a(Context context) {
		a result;
		if (c_2 != null) {
			result = c_2;
		} else {
			if (context != null) {
				result = b(context);
				c_2 = result;
			} else {
				result = null;
			}
		}

		return result;
	}

}
