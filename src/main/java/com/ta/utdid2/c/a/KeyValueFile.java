package com.ta.utdid2.c.a;

import java.util.Map;

/** The key-value file's read side (see {@link KeyValueFiles.XmlFile}). */
public interface KeyValueFile {
	/** The long under key, 0 when missing. */
	long getLong(String key);

	/** The string under key, defValue when missing. */
	String getString(String key, String defValue);

	/** Whether the file exists. */
	boolean exists();

	/** A copy of all values. */
	Map getAll();

	/** A new editor. */
	Editor edit();

	/** Editor of a {@link KeyValueFile}: changes are collected and take effect on commit. */
	interface Editor {
		/**
		 * When the same key is put or removed several times before commit, the last call wins.
		 */
		Editor putString(String key, String value);

		Editor putLong(String key, long value);

		/** Removes key. */
		Editor remove(String key);

		/** Applies the changes and writes the file; false when the write failed. */
		boolean commit();
	}
}
