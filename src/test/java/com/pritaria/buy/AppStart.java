/*
 * Drives the app from its launch screen to the index screen the way a user would, building each
 * newly started activity in turn and printing its simple name. Guide screens are paged to their
 * last page and entered by button; any other screen is awaited until it finishes itself. The run
 * ends once the index screen's area list has entries, and prints how many there are.
 */
package com.pritaria.buy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.pritaria.buy.activitys.GuideActivity;
import com.pritaria.buy.activitys.IndexActivity;
import com.pritaria.buy.activitys.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 启动 App：起替身服务器，像用户那样从启动器打开 StartActivity，跟着每个被打开的界面走到首页，
 * 并打印到达的每个界面。运行：mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		// TestServer.get() runs before any screen is built, so the server is up before
		// StartActivity is created.
		System.out.println("替身服务器: " + TestServer.get().getBaseUrl());
		System.out.println("界面: StartActivity");
		Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The loop follows whatever chain of screens the launch produces, with or without the
		// guide. It fails through the assert if a screen does not finish within 15 s.
		while (!(screen instanceof IndexActivity)) {
			if (screen instanceof GuideActivity) {
				ViewPager pager = screen.findViewById(R.id.guide_viewpager);
				// Jumps to the last page before clicking enter; for example, an adapter count of 3
				// gives item 2.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				screen.findViewById(R.id.guide_enter_bt).performClick();
			}
			Activity from = screen;
			assertTrue(Wait.until(from::isFinishing, 15000));
			// The intent the finishing screen started names the next class, and it is passed to
			// buildActivity so its extras arrive.
			Intent next = shadowOf(from).getNextStartedActivity();
			System.out.println("界面: " + activityClass(next).getSimpleName());
			screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
		}
		ListView entries = screen.findViewById(R.id.index_area_select);
		// The index list fills asynchronously, so its count is polled for up to 10 s.
		assertTrue(Wait.until(() -> entries.getAdapter().getCount() > 0, 10000));
		System.out.println("首页入口: " + entries.getAdapter().getCount() + " 个");
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// Resolves the class from the intent's explicit component. A ClassNotFoundException
			// becomes an unchecked IllegalStateException.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
