/*
 * A ScrollView whose touch interception can be switched off. While the flag is true,
 * onInterceptTouchEvent returns false, so child views keep the whole gesture. Otherwise
 * ScrollView's usual interception applies. The flag starts false.
 */
package com.pritaria.buy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NoInterceptScrollView extends ScrollView {

	private boolean isIntercept = false;

	public NoInterceptScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoInterceptScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoInterceptScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// True here means the view declines to intercept, not that it intercepts.
		if (isIntercept) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}

	}

	public boolean isIntercept() {
		return isIntercept;
	}

	public void setIntercept(boolean isIntercept) {
		this.isIntercept = isIntercept;
	}

}
