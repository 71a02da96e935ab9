package com.ta.utdid2.c.a;

import java.util.Map;

/** The key-value file's read side (see {@link d$a}). */
public interface b {
	/** The long under key, 0 when missing. */
	long a(String key);

	/** The string under key, defValue when missing. */
	String a(String key, String defValue);

	/** Whether the file exists. */
	boolean a();

	/** A copy of all values. */
	Map b();

	/** A new editor. */
	b$a c();
}
