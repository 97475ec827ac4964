/*
 * Pins the input rules of several small utilities: contact validation for email, QQ and phone,
 * blank-string handling and joining in StringUtil, and DateUtil formatting and parsing under a
 * fixed time zone.
 */
package com.belvilor.android.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;

public class UtilRulesTest {

	/** FeedbackFragment 的联系方式: 邮箱, QQ 或电话之一 */
	@Test
	public void contactChecks() {
		assertTrue(CommonUtil.isEmail("user.name@mail.example.com"));
		// A domain without a dot is rejected.
		assertFalse(CommonUtil.isEmail("user@localhost"));
		assertTrue(CommonUtil.isQQ("12345"));
		// QQ numbers need at least five digits and no leading zero.
		assertFalse(CommonUtil.isQQ("01234"));
		assertFalse(CommonUtil.isQQ("1234"));
		assertTrue(CommonUtil.isTel("13812345678"));
		assertTrue(CommonUtil.isTel("010-12345678"));
		// Ten digits is one short of the accepted mobile form.
		assertFalse(CommonUtil.isTel("1381234567"));
		assertFalse(CommonUtil.isEmail(null) || CommonUtil.isQQ(null) || CommonUtil.isTel(null));
	}

	@Test
	public void nullAndDefaultStrings() {
		assertTrue(StringUtil.isNull(null));
		assertTrue(StringUtil.isNull(" \t"));
		assertFalse(StringUtil.isNull("a"));
		assertEquals("def", StringUtil.getValueOrDefault("  ", "def"));
		assertEquals("v", StringUtil.getValueOrDefault("v", "def"));
		assertEquals("a@@@@b", StringUtil.join(new String[] {"a", "b"}, "@@@@"));
	}

	@Test
	public void dateFormatting() {
		TimeZone old = TimeZone.getDefault();
		// Fixing GMT+8 makes epoch 0 format as 08:00; the zone is restored in finally so other
		// tests keep theirs.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		try {
			assertEquals("1970-01-01 08:00:00", DateUtil.formatDate(0L));
			assertEquals("1970-01-02", DateUtil.formatDate(DateUtil.DAY, DateUtil.YMD));
			assertEquals("", DateUtil.formatDate((java.util.Date) null));
			assertNull(DateUtil.parseDate("", DateUtil.YMD));
			// Midnight in GMT+8 is 8 hours before UTC midnight, so parsing the date gives DAY
			// minus 8 hours.
			assertEquals(DateUtil.DAY - 8 * DateUtil.HOUR, DateUtil.parseDate("1970-01-02", DateUtil.YMD).getTime());
		} finally {
			TimeZone.setDefault(old);
		}
	}
}
