/*
 * Checks the TimeTools date helpers and the StringUtils generators, validators and converters
 * against fixed inputs. The only value carried between steps is the Date built by strToDate, which
 * both timestamp formatters then print.
 */
package com.ralsadex.PhonenScreen.pay.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PayUtilTest {

	@Test
	public void datesAreReformattedAndCompared() {
		assertEquals("2024/01/05", TimeTools.changeDateFormat("2024-01-05", "yyyy/MM/dd"));
		assertEquals("05.01 21:30", TimeTools.changeDateFormat("2024-01-05 21:30:00", "dd.MM HH:mm"));
		// Input that does not parse as a date comes back unchanged rather than throwing.
		assertEquals("not a date", TimeTools.changeDateFormat("not a date", "yyyy"));
		// Single-digit month and day are padded, so "2024-1-5" becomes "2024-01-05".
		assertEquals("2024-01-05", TimeTools.strToDateFormat("2024-1-5"));
		assertEquals("", TimeTools.strToDateFormat(null));
		assertTrue(TimeTools.dateGreatThan("2024-01-06", "2024-01-05"));
		// This is expected to be false even though 23:00 is later on the same day, so the time
		// part does not make the first value greater.
		assertFalse(TimeTools.dateGreatThan("2024-01-05 23:00", "2024-01-05 01:00"));
		assertFalse(TimeTools.dateGreatThan("garbage", "2024-01-05"));
		assertEquals("", TimeTools.formatDate(null));
		Date evening = TimeTools.strToDate("2024-01-05 21:30:07", "yyyy-MM-dd HH:mm:ss");
		assertEquals("2024-01-05 21:30:07", TimeTools.formatTimestamp(evening));
		assertEquals("20240105213007", TimeTools.formatDate3(evening));
	}

	@Test
	public void serialNumbersCarryPrefixTimeAndHex() {
		String sn = StringUtils.genSN("PAY");
		// The pattern is the prefix, then 13 decimal digits, then 32 lowercase hex digits, with no
		// separators.
		assertTrue(sn, sn.matches("PAY\\d{13}[0-9a-f]{32}"));
		assertTrue(StringUtils.getRandomGUID().matches("[0-9a-f]{16}"));
		assertTrue(StringUtils.getOrder_id().matches("\\d{13}"));
	}

	@Test
	public void emailAndMobileNumbersAreValidated() {
		assertTrue(StringUtils.isEmail("a.b-c@mail.example.com"));
		assertFalse(StringUtils.isEmail("a@nodot"));
		assertTrue(StringUtils.isMobileNO("13912345678"));
		assertTrue(StringUtils.isMobileNO("18512345678"));
		assertFalse(StringUtils.isMobileNO("15412345678"));
		assertFalse(StringUtils.isMobileNO("1391234567"));
	}

	@Test
	public void conversionsTreatNullAndCutTheTail() {
		// 12.9 gives "12" because the fraction is cut, not rounded.
		assertEquals("12", StringUtils.int2String(12.9));
		assertEquals("", StringUtils.int2String("null"));
		assertEquals("", StringUtils.string(null));
		assertEquals("2024-01-05", StringUtils.string2Date("2024-01-05 10:00:00"));
		assertEquals(null, StringUtils.getValue(3));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("time", Double.valueOf(0));
		// Only the shape is checked, not the value; a Long under the same key yields "" instead.
		assertTrue(StringUtils.formatDate(map).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		assertEquals("", StringUtils.formatDate(Collections.singletonMap("time", 0L)));
	}
}
