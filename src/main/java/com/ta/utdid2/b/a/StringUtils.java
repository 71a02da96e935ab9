package com.ta.utdid2.b.a;

public final class StringUtils {
	private StringUtils() {
	}

	/** True for null or "". */
	public static boolean isEmpty(String s) {
		// A string of only whitespace is not empty.
		return s == null || s.length() == 0;
	}
}
