package com.pritaria.buy.utils;

import java.util.Locale;

/**
 * 数字格式化：金额、距离保留两位小数。
 */
public class FormatUtil {

	public static String doubleFormat(Double d) {
		// Locale.US keeps a dot separator; null prints 0.00 and 3.456 prints 3.46.
		return String.format(Locale.US, "%.2f", d == null ? 0d : d.doubleValue());
	}

	public static String doubleFormat(Float f) {
		return doubleFormat(f == null ? null : Double.valueOf(f.doubleValue()));
	}
}
