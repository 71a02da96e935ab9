package com.ta.utdid2.c.a;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

final class d$a implements b {
	private static final Object f = new Object();

	private final int c;

	private final File b;

	private final File a;

	Map d_2;

	WeakHashMap g;

	private boolean e_2 = false;

	/**
	 * A null map is replaced by an empty HashMap, so reads never see a null map.
	 */
	d$a(File file, Map map) {
		a = file;
		b = d.b(file);
		c = 0;
		d_2 = map == null ? new HashMap() : map;
		g = new WeakHashMap();
	}

	/**
	 * If the first open fails, this creates the parent directory (one level only) and retries
	 * once. It returns null when either step fails.
	 */
	private static FileOutputStream a(File file) {
		FileOutputStream stream;
		try {
			stream = new FileOutputStream(file);
			return stream;
		} catch (FileNotFoundException e) {
			File parent = file.getParentFile();
			if (parent.mkdir()) {
				try {
					FileOutputStream fileOutputStream = new FileOutputStream(
							file);
					return fileOutputStream;
				} catch (FileNotFoundException e2) {
					return null;
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * The last good file is kept as a backup until the new one is fully written. The backup is
	 * made by rename, or an existing backup is kept and the current file is dropped. Returns false
	 * when the rename fails. On a write error the partial file is deleted and the backup remains.
	 */
	final boolean f() {
		boolean waitToCommit = false;
		if (a.exists()) {
			if (!b.exists()) {
				if (!a.renameTo(b)) {
					return waitToCommit;
				}
			} else {
				a.delete();
			}
		}
		try (FileOutputStream str = a(a)) {
			if (str != null) {
				Map map = d_2;
				XmlSerializer serializer = new a();
				serializer.setOutput(str, "utf-8");
				serializer.startDocument(null, true);
				serializer.setFeature(
						"http://xmlpull.org/v1/doc/features.html#indent-output",
						true);
				e.a(map, null, serializer);
				serializer.endDocument();
				str.close();
				// The backup is deleted only after the stream is closed, so an interrupted write
				// still leaves a copy.
				b.delete();
				waitToCommit = true;
			}
		} catch (XmlPullParserException | IOException e2) {
			if (a.exists()) {
				a.delete();
			}
		}
		return waitToCommit;
	}

	/**
	 * A missing key reads as 0.
	 */
	@Override
	public final long a(String key) {

		synchronized (this) {
			Long value = ((Long) d_2.get(key));
			if (value == null) {
				return 0;
			} else {
				long val = value.longValue();
				return val;
			}
		}
	}

	@Override
	public final String a(String key, String defValue) {
		String value;
		synchronized (this) {
			value = (String) d_2.get(key);
			if (value == null) {
				value = defValue;
			}
		}
		return value;

	}

	public final void a(Map data) {
		if (data != null) {
			synchronized (this) {
				this.d_2 = data;
			}
		}
	}

	@Override
	public final boolean a() {
		if (a == null
				|| !new File(a.getAbsolutePath()).exists()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns a copy, so callers never touch the shared map outside the lock.
	 */
	@Override
	public final Map b() {
		synchronized (this) {
			return new HashMap(d_2);
		}
	}

	@Override
	public final b$a c() {
		b$a result = new d$a$a(this);
		return result;

	}

	public final void d() {
		synchronized (this) {
			e_2 = true;
		}
	}

	public final boolean e() {
		synchronized (this) {
			return e_2;
		}
	}
}
