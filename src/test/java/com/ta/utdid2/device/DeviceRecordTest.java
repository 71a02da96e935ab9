/*
 * Checks how DeviceRecords builds and caches a device record. The record is built from a stored id
 * file in the app's files folder and the phone ids from a shadowed TelephonyManager. setUp clears
 * the static cache by reflection and sets fixed phone ids, so each test builds its record from
 * scratch. The tests check the record's fields, its Adler32 checksum, and when a result is cached
 * and when it is not.
 */
package com.ta.utdid2.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.Adler32;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceRecordTest {
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// Clears the static cache, since otherwise a record built by an earlier test would come
		// back unchanged.
		Field cache = DeviceRecords.class.getDeclaredField("cached");
		cache.setAccessible(true);
		cache.set(null, null);
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setSubscriberId("310260000000000");
	}

	private void store(String id) throws Exception {
		// Writes the raw id into a file named "utdid", replacing any earlier content.
		try (FileOutputStream out = new FileOutputStream(new File(ctx.getFilesDir(), "utdid"))) {
			out.write(id.getBytes("UTF-8"));
		}
	}

	@Test
	public void recordHoldsStoredIdPhoneIdsAndChecksumAndIsCached() throws Exception {
		// The trailing newline is dropped when the id is read.
		store("Vq3T+utdid\n");
		long before = System.currentTimeMillis();
		DeviceRecord rec = DeviceRecords.get(ctx);
		assertEquals("Vq3T+utdid", rec.getUtdid());
		assertEquals("356938035643809", rec.getImei());
		// The device id and the IMEI both come from the same telephony device id.
		assertEquals("356938035643809", rec.getDeviceId());
		assertEquals("310260000000000", rec.getImsi());
		assertEquals(true, rec.getCreateTimestamp() >= before && rec.getCreateTimestamp() <= System.currentTimeMillis());
		Adler32 adler = new Adler32();
		// The checksum is Adler32 over the utdid, the IMEI, the creation time, the IMSI and the
		// device id, joined in that order with no separators.
		adler.update(("Vq3T+utdid356938035643809" + rec.getCreateTimestamp() + "310260000000000356938035643809").getBytes());
		java.lang.reflect.Field checksum = DeviceRecord.class.getDeclaredField("checksum");
		checksum.setAccessible(true);
		assertEquals(adler.getValue(), checksum.getLong(rec));
		store("other\n");
		// Once built, the record is cached: a changed file and a null context both return the same
		// instance.
		assertSame(rec, DeviceRecords.get(ctx));
		assertSame(rec, DeviceRecords.get(null));
	}

	@Test
	public void noContextOrEmptyStoredIdGivesNullAndIsNotCached() throws Exception {
		assertNull(DeviceRecords.get(null));
		new File(ctx.getFilesDir(), "utdid").delete();
		assertNull(DeviceRecords.get(ctx));
		store("");
		// A missing file and an empty id both give null, and nothing is cached, so the next call
		// reads the file again and finds "id2".
		assertNull(DeviceRecords.get(ctx));
		store("id2");
		assertEquals("id2", DeviceRecords.get(ctx).getUtdid());
	}
}
