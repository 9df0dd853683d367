/*
 * Static helpers for the screen tests. start and follow build an activity through setup (create,
 * start, resume, visible), and started reads and consumes the next Intent a screen launched.
 * follow hands that Intent to the new activity so its extras arrive as in the app, but unlike
 * start it does not drain the main looper afterwards.
 */
package com.pritaria.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;

/** 测试用：打开界面、断言下一个界面、读控件文字、等主线程。 */
public class Screens {

	/** 启动界面，并处理完主线程上已投递的消息 */
	public static <T extends Activity> T start(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		// Runs messages posted during setup, so views filled by posted work are ready on return.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** 断言 from 启动的下一个界面是 cls，返回它的 Intent */
	public static Intent started(Activity from, Class<?> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Names the screen when nothing was launched, instead of failing with a
		// NullPointerException.
		assertNotNull(cls.getSimpleName() + " not started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** 断言 from 启动的下一个界面是 cls，并像系统那样把它打开 */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	/** 往输入框里填字 */
	public static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 边等边让主线程的时钟走 100 ms（布局、动画），最多 10 s */
	public static boolean waitFor(Wait.Condition c) {
		return Wait.until(() -> {
			// Wait.until idles only messages already due; moving the clock 100 ms per poll makes
			// delayed ones due too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return c.holds();
		}, 10000);
	}
}
