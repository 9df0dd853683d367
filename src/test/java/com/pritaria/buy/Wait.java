/*
 * Polls a Condition every 20 ms, running due main-looper messages before each check, until it
 * holds or the limit passes. It checks at least once even for 0 ms, and returns false on
 * interrupt.
 */
package com.pritaria.buy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** 测试用：等后台线程把结果投到主线程，边等边让主 Looper 处理消息。 */
public class Wait {

	public interface Condition {
		boolean holds();
	}

	public static boolean until(Condition c, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (c.holds())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}
}
