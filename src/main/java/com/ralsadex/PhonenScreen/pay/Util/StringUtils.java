/*
 * Static helpers that turn loosely typed values into strings, build time-and-random identifiers,
 * and test email and mobile-number text against regular expressions. genSN joins an optional
 * prefix, the current millisecond count and two results of getRandomGUID, which hashes the host
 * description, the time and a random long with MD5. The conversion helpers share one rule: null or
 * the literal text "null" becomes an empty string.
 */
package com.ralsadex.PhonenScreen.pay.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * The "time" entry must be a Double of epoch milliseconds; a missing entry or any other type
	 * throws, is caught, and yields an empty string.
	 */
	public static String formatDate(Map map) {
		String temp = null;
		try {
			Date temDate = new Date(((Double) map.get("time")).longValue());
			SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
			temp = sformat.format(temDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (temp == null)
			temp = "";
		return temp;
	}

	// 生成交易流水号
	public static String genSN(String prefix) {
		// Exceptions are swallowed, so the caller gets whatever was appended before the failure; a
		// null prefix is simply left out.
		StringBuffer sn_t = new StringBuffer();
		try {
				if (prefix != null)
					sn_t.append(prefix);
			sn_t.append(System.currentTimeMillis());
			sn_t.append(StringUtils.getRandomGUID());
			sn_t.append(StringUtils.getRandomGUID());
		} catch (Exception e) {
		}
		return sn_t.toString();
	}

	public static String getOrder_id() {
		StringBuffer result = new StringBuffer();
		result.append( String.valueOf(System.currentTimeMillis()));
		
		return result.toString();
	}

	// 生成Unique ID，支持多线程
	public static String getRandomGUID() {
		StringBuffer sb = new StringBuffer();
		MessageDigest md5 = null;
		String guid = "";
		SecureRandom myRand = new SecureRandom();
		long secureInitializer = myRand.nextLong();
		Random myRandom = new Random(secureInitializer);

		String network_addrs = null;

		try {
			// If the host cannot be resolved, network_addrs stays null and StringBuffer appends
			// the text "null" in its place.
			InetAddress localhost = InetAddress.getLocalHost();
			network_addrs = localhost.toString();
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}

		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			System.out.println("Error: " + e);
		}
		try {
			long time = System.currentTimeMillis();
			long rand = myRandom.nextLong();
			sb.append(network_addrs).append(":").append(Long.toString(time))
					.append(":").append(Long.toString(rand));

			md5.update(sb.toString().getBytes());

			byte[] array = md5.digest();

			StringBuffer sb1 = new StringBuffer();
			for (int j = 0; j < array.length; ++j) {
				// Masking with 0xFF gives 0–255 and values under 16 get a leading zero (10 becomes
				// "0a"), so the 16-byte digest becomes 32 hex characters, of which only the first
				// 16 are returned.
				int b = array[j] & 0xFF;
				if (b < 16)
					sb1.append('0');
				sb1.append(Integer.toHexString(b));
			}
			guid = sb1.toString();
		} catch (Exception e) {
			System.out.println("Error:" + e);
		}
		return guid.substring(0, 16);
	}

	public static String getValue(Object obj) {
		if ((obj instanceof String))
			return (String) obj;
		return null;
	}

	/**
	 * Cuts from the first dot without rounding: a Double 12.0 gives "12", and the text "3.99"
	 * gives "3".
	 */
	public static String int2String(Object obj) {
		String inString = "";
		if ((obj == null)||("null".equals(obj)))
			return inString;
		try {
			inString = String.valueOf(obj); 
		} catch (Exception e) {
		}
		if ((inString != null)&&(inString.indexOf(".")>-1)) {
			inString = inString.substring(0, inString.indexOf("."));
		}
		return inString;
	}
	/**
	 * 验证email地址
	 * @param strEmail
	 * @return
	 */
	public static boolean isEmail(String strEmail) { 
	   String strPattern =  "[\\w[.-]]+@[\\w[.-]]+\\.[\\w]+"; 
	   Pattern p = Pattern.compile(strPattern); 
	   Matcher m = p.matcher(strEmail); 
	   return m.matches(); 
	} 
	/**
	 * 验证手机号码
	 * @param strMobile
	 * @return
	 */
	public static boolean isMobileNO(String strMobile) {
		String temp = strMobile;
		// Exactly 11 digits: 13 plus any digit, 15 plus any digit but 4, or 18 plus 0 or 5–9, then
		// eight more; numbers starting 154 or 181 fail.
		String strPattern = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		Pattern p = Pattern.compile(strPattern); 
		Matcher m = p.matcher(temp);
		return m.matches();
	} 
	public static String string(Object obj) {
		String inString = "";
		if ((obj == null)||("null".equals(obj)))
			return inString;
		try {
			inString = String.valueOf(obj); 
		} catch (Exception e) {
		}
		return inString;
	}
	public static String string2Date(Object obj) {
		String inString = "";
		if ((obj == null)||("null".equals(obj)))
			return inString;
		try {
			inString = String.valueOf(obj); 
			// Keeps the first 10 characters, so a yyyy-MM-dd HH:mm:ss value is cut to its
			// yyyy-MM-dd part.
			if ((inString != null)&&(inString.length()>10)) {
				inString = inString.substring(0, 10);
			}
		} catch (Exception e) {
		}
		return inString;
	}
}
