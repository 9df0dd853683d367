package com.pritaria.buy.utils;

import android.content.Context;

/**
 * 屏幕密度：init 时记录，dpTopx 换算。
 */
public class LocalDisplay {

	private static float density = 1f;

	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static int dpTopx(int dp) {
		// Adding 0.5 rounds: 3 dp at density 1.5 is 4.5 + 0.5, giving 5 px. Before init, density
		// is 1.
		return (int) (dp * density + 0.5f);
	}
}
