/*
 * Builds one DeviceRecord from the stored utdid and the phone's IMEI and IMSI, with an Adler32
 * checksum over utdid, device id, timestamp, IMSI and IMEI in that order. The record is then
 * cached for the process.
 */
package com.ta.utdid2.device;

import android.content.Context;

import com.ta.utdid2.b.a.PhoneInfo;
import com.ta.utdid2.b.a.StringUtils;

import java.util.zip.Adler32;

public final class DeviceRecords {

	static final Object lock = new Object();
	static String a = "d6fc3a4a06adbde89223bvefedc24fecde188aaa9161";
	private static DeviceRecord cached = null;

	private static DeviceRecord create(Context context) {
		DeviceRecord result;
		if (context == null) {
			return null;
		}
		synchronized (lock) {
			String utdid = UtdidFile.of(context).read();
			if (StringUtils.isEmpty(utdid)) {
				return null;
			}

			// Drops one trailing newline only: abc\n gives abc, and abc\n\n gives abc\n.
			if (utdid.endsWith("\n")) {
				utdid = utdid.substring(0, utdid.length() - 1);
			}

			DeviceRecord info = new DeviceRecord();
			long timestamp = System.currentTimeMillis();
			String imei = PhoneInfo.getImei(context);
			String imsi = PhoneInfo.getImsi(context);

			info.setDeviceId(imei);
			info.setImei(imei);
			info.setCreateTimestamp(timestamp);
			info.setImsi(imsi);
			info.setUtdid(utdid);
			// A null IMEI or IMSI is formatted as the text null. The device id is the IMEI, so
			// that value is counted twice.
			String validation = String.format("%s%s%s%s%s", info.getUtdid(), info.getDeviceId(),
					info.getCreateTimestamp(), info.getImsi(), info.getImei());
			long checksum = 0;
			if (!StringUtils.isEmpty(validation)) {
				Adler32 adler = new Adler32();
				adler.reset();
				adler.update(validation.getBytes());
				checksum = adler.getValue();
			}
			
			info.setChecksum(checksum);
			result = info;
		}
		return result;
	}

	public static synchronized DeviceRecord get(Context context) {
		DeviceRecord result;
		// A null result is not cached, so the next call reads the utdid file again.
		if (cached != null) {
			result = cached;
		} else {
			if (context != null) {
				result = create(context);
				cached = result;
			} else {
				result = null;
			}
		}

		return result;
	}

}
