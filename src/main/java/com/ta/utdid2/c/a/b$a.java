package com.ta.utdid2.c.a;

/** Editor of a {@link b}: changes are collected and take effect on commit. */
public interface b$a {
	b$a a(String key, String value);

	b$a a(String key, long value);

	/** Removes key. */
	b$a a(String key);

	/** Applies the changes and writes the file; false when the write failed. */
	boolean b();
}
