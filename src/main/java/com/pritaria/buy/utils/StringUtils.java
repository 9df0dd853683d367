/*
 * Static string helpers for forms, display and conversion: regex validators for mobiles, codes,
 * passwords and emails, a currency-symbol lookup over ShareHelper and Constant, timestamp
 * formatting, lenient int parsing and random names. The only state is the fixed alphabet for
 * names. Every String validator returns false on null instead of throwing.
 */
package com.pritaria.buy.utils;

import android.content.Context;

import com.pritaria.buy.Constant;
import com.pritaria.buy.bean.Currency;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class StringUtils {

	private static final String NAME_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 请求内容加密。结果会被拼成 "{"+结果+"}" 再按 JSON 解析，所以原样返回。
	 */
	public static String encrypt(String content) {
		return content;
	}

	/** 当前货币符号，未设置时为人民币符号 */
	public static String getMoneyF(Context context) {
		// Fallback chain: the stored currency's mark, then Constant.currencyFLag looked up by that
		// currency's id as a string, then the entry for "1", then the literal ¥.
		Currency currency = ShareHelper.getCurrency(context);
		String mark = null;
		if (currency != null) {
			mark = currency.getMark();
			if (isEmpty(mark)) {
				mark = Constant.currencyFLag.get(String.valueOf(currency.getId()));
			}
		}
		if (isEmpty(mark)) {
			mark = Constant.currencyFLag.get("1");
		}
		return isEmpty(mark) ? "¥" : mark;
	}

	/** 手机号：1 开头的 11 位数字 */
	public static boolean isMobileNO(String s) {
		// matches must cover the whole string, so 13800000000 passes, while 23800000000 (leading
		// 2), 10 or 12 digits, or a trailing letter fail.
		return s != null && s.matches("1\\d{10}");
	}

	/** 6 位数字验证码 */
	public static boolean is6Number(String s) {
		return s != null && s.matches("\\d{6}");
	}

	/** 短信验证码 */
	public static boolean isMcapt(String s) {
		return is6Number(s);
	}

	/** 密码只能由字母、数字和下划线组成 */
	public static boolean isPassword(String s) {
		// The + needs at least one character, so an empty string fails; length is checked
		// separately by isLonger.
		return s != null && s.matches("[A-Za-z0-9_]+");
	}

	/** 是否以数字开头 */
	public static boolean isNumberHeader(String s) {
		// Only the first character is checked, so "1abcde" passes and an empty string is false.
		return !isEmpty(s) && Character.isDigit(s.charAt(0));
	}

	/** 密码长度不少于 6 位 */
	public static boolean isLonger(String s) {
		return s != null && s.length() >= 6;
	}

	public static boolean isEmail(String s) {
		return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean isNumber(String s) {
		// An optional leading minus is allowed, so "-5" counts as a number; a decimal point or a
		// space does not.
		return s != null && s.matches("-?\\d+");
	}

	/** 有效的数字 id（大于 0） */
	public static boolean isNumber(int s) {
		// Overload for ids: only positive values count, so 0 and negatives mean no id.
		return s > 0;
	}

	/** 时间戳（毫秒，10 位时按秒）转为 format 格式；不是数字时原样返回 */
	public static String timeStampDate(String s, String format) {
		// A digit string too long for a long makes parseLong throw NumberFormatException, which is
		// not caught here.
		if (!isNumber(s)) {
			return s;
		}
		long time = Long.parseLong(s);
		// Length, not value, picks the unit: "1700000000" (10 characters) becomes 1700000000000
		// ms, while a 13-digit string is used as milliseconds as is.
		if (s.length() <= 10) {
			time *= 1000;
		}
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
	}

	public static int toInt(String s, int defValue) {
		try {
			// Any failure yields defValue, including null s (trim throws NullPointerException),
			// blank text or a value outside int range.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/** 随机昵称 */
	public static String createName(int length) {
		// Uses a new Random on each call and draws uniformly from the 62 characters; a length of 0
		// or less returns an empty string.
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(NAME_CHARS.charAt(random.nextInt(NAME_CHARS.length())));
		}
		return sb.toString();
	}
}
