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
		Field cache = b.class.getDeclaredField("c_2");
		cache.setAccessible(true);
		cache.set(null, null);
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setSubscriberId("310260000000000");
	}

	private void store(String id) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(ctx.getFilesDir(), "utdid"))) {
			out.write(id.getBytes("UTF-8"));
		}
	}

	@Test
	public void recordHoldsStoredIdPhoneIdsAndChecksumAndIsCached() throws Exception {
		store("Vq3T+utdid\n");
		long before = System.currentTimeMillis();
		a rec = b.a(ctx);
		assertEquals("Vq3T+utdid", rec.e());
		assertEquals("356938035643809", rec.b());
		assertEquals("356938035643809", rec.d());
		assertEquals("310260000000000", rec.c());
		assertEquals(true, rec.a() >= before && rec.a() <= System.currentTimeMillis());
		Adler32 adler = new Adler32();
		adler.update(("Vq3T+utdid356938035643809" + rec.a() + "310260000000000356938035643809").getBytes());
		java.lang.reflect.Field checksum = a.class.getDeclaredField("checksum");
		checksum.setAccessible(true);
		assertEquals(adler.getValue(), checksum.getLong(rec));
		store("other\n");
		assertSame(rec, b.a(ctx));
		assertSame(rec, b.a(null));
	}

	@Test
	public void noContextOrEmptyStoredIdGivesNullAndIsNotCached() throws Exception {
		assertNull(b.a(null));
		new File(ctx.getFilesDir(), "utdid").delete();
		assertNull(b.a(ctx));
		store("");
		assertNull(b.a(ctx));
		store("id2");
		assertEquals("id2", b.a(ctx).e());
	}
}
