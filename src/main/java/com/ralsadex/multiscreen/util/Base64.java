package com.ralsadex.multiscreen.util;

/**
 * Base64 with the API of android.util.Base64 (flags DEFAULT, NO_PADDING, NO_WRAP, CRLF, URL_SAFE),
 * so the library also runs off Android.
 */
public class Base64 {
	public static final int DEFAULT = 0;
	public static final int NO_PADDING = 1;
	public static final int NO_WRAP = 2;
	public static final int CRLF = 4;
	public static final int URL_SAFE = 8;
	/**
	 * Accepted for API parity only. None of the methods here reads it.
	 */
	public static final int NO_CLOSE = 16;

	public static byte[] decode(String str, int flags) {
		// Whitespace is removed because the java.util decoders reject the line breaks that the
		// wrapped output contains.
		String s = str.replaceAll("\\s", "");
		// The java.util decoders also accept input without '=' padding, so NO_PADDING output
		// decodes as well.
		return ((flags & URL_SAFE) != 0 ? java.util.Base64.getUrlDecoder() : java.util.Base64.getDecoder()).decode(s);
	}

	public static byte[] decode(byte[] input, int flags) {
		// Base64 text is pure ASCII, so US_ASCII keeps every character.
		return decode(new String(input, java.nio.charset.StandardCharsets.US_ASCII), flags);
	}

	public static String encodeToString(byte[] input, int flags) {
		java.util.Base64.Encoder e = (flags & URL_SAFE) != 0 ? java.util.Base64.getUrlEncoder() : java.util.Base64.getEncoder();
		if ((flags & NO_PADDING) != 0)
			e = e.withoutPadding();
		String s = e.encodeToString(input);
		if ((flags & NO_WRAP) != 0)
			return s;
		// android wraps at 76 characters and ends with a line break
		String nl = (flags & CRLF) != 0 ? "\r\n" : "\n";
		StringBuilder b = new StringBuilder();
		// For example, 100 characters become a line of 76 and a line of 24, each ending in nl.
		for (int i = 0; i < s.length(); i += 76)
			b.append(s, i, Math.min(s.length(), i + 76)).append(nl);
		return b.toString();
	}

	public static byte[] encode(byte[] input, int flags) {
		return encodeToString(input, flags).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
	}
}
