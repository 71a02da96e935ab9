package com.ta.utdid2.b.a;

public final class h {
	private h() {
	}

	/** True for null or "". */
	public static boolean a(String s) {
		return s == null || s.length() == 0;
	}
}
