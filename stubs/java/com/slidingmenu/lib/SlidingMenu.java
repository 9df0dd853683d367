/* Stand-in for the SlidingMenu library's SlidingMenu: no sliding animation or swipe gesture. It is a
 * full-size overlay put over the activity's content by attachToActivity(); the menu view sits at
 * the left, the rest of the overlay is a dimmed strip as wide as the behind offset.
 * Hidden until toggle(); a tap on the strip closes it while sliding is enabled. */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** the only mode: the menu sits at the left */
	public static final int LEFT = 0;

	/** touch mode kept for callers: this stand-in opens only by toggle() */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** the only attach style: the overlay covers the activity's content view */
	public static final int SLIDING_WINDOW = 0;

	private View menu;
	private int behindOffset;
	private boolean slidingEnabled = true;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(GONE);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (slidingEnabled) {
					toggle();
				}
			}
		});
	}

	/** The menu always sits at the left. */
	public void setMode(int mode) {
	}

	/** No swipe gestures here, so the touch mode changes nothing. */
	public void setTouchModeAbove(int touchModeAbove) {
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	/** width of the content left visible beside the open menu */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		layoutMenu();
	}

	/** dims the visible content strip: 0 = no dimming, 1 = black */
	public void setFadeDegree(float degree) {
		// Dims the content strip; in the library the degree fades the menu behind instead.
		setBackgroundColor(Color.argb((int) (255 * degree), 0, 0, 0));
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored and the overlay is laid over the content; the library instead
		// moves the window's or content's view inside the menu.
		if (getParent() == null) {
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		// clicks inside the menu must not reach the overlay, which closes it
		menu.setClickable(true);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layoutMenu();
	}

	private void layoutMenu() {
		if (menu == null) {
			return;
		}
		LayoutParams lp = (LayoutParams) menu.getLayoutParams();
		lp.gravity = Gravity.LEFT;
		lp.rightMargin = behindOffset;
		menu.setLayoutParams(lp);
	}

	public void toggle() {
		toggle(true);
	}

	/** opens the menu when closed and closes it when open; there is no animation */
	public void toggle(boolean animate) {
		if (getVisibility() == VISIBLE) {
			setVisibility(GONE);
		} else {
			bringToFront();
			setVisibility(VISIBLE);
		}
	}
}
