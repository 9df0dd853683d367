/*
 * Builds a horizontal minus / count / plus control in code and keeps the count in num. The buttons
 * change it by one and report the new value to an optional listener, while setNum updates it
 * silently.
 */
package com.pritaria.buy.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量加减控件：减号按钮、数量、加号按钮。数量不会小于1。
 */
public class AddAndSubView extends LinearLayout {

	public interface OnNumChangeListener {
		/**
		 * 点击加/减后回调，num 为新的数量
		 */
		void onNumChange(View view, int num);
	}

	private int num;
	private final Button bt_sub;
	private final Button bt_add;
	private final TextView tv_num;
	private OnNumChangeListener listener;

	public AddAndSubView(Context context, int initialNum) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 32 dp in pixels, used for both button squares; the count label gets at least 1.5 times
		// that, e.g. 64 px buttons and a 96 px label at density 2.
		int size = (int) (32 * context.getResources().getDisplayMetrics().density);

		bt_sub = new Button(context);
		bt_sub.setText("-");
		bt_sub.setPadding(0, 0, 0, 0);
		tv_num = new TextView(context);
		tv_num.setGravity(Gravity.CENTER);
		tv_num.setMinWidth(size + size / 2);
		bt_add = new Button(context);
		bt_add.setText("+");
		bt_add.setPadding(0, 0, 0, 0);

		addView(bt_sub, new LayoutParams(size, size));
		addView(tv_num, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(bt_add, new LayoutParams(size, size));

		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int n = v == bt_add ? num + 1 : num - 1;
				// Minus on 1 gives 0, which is rejected before setNum, so neither the display nor
				// the listener changes. Plus has no upper bound.
				if (n < 1) {
					return;
				}
				setNum(n);
				if (listener != null) {
					listener.onNumChange(AddAndSubView.this, n);
				}
			}
		};
		bt_sub.setOnClickListener(click);
		bt_add.setOnClickListener(click);
		// initialNum is shown as given; the lower bound of 1 is enforced only by the click
		// handler.
		setNum(initialNum);
	}

	/**
	 * 设置加号、减号按钮的背景图片（图片本身画有 +/-，所以去掉按钮文字）
	 */
	public void setButtonBgResource(int addRes, int subRes) {
		bt_add.setBackgroundResource(addRes);
		bt_add.setText("");
		bt_sub.setBackgroundResource(subRes);
		bt_sub.setText("");
	}

	/**
	 * 设置数量，不触发监听
	 */
	public void setNum(int n) {
		num = n;
		tv_num.setText(String.valueOf(num));
	}

	public void setOnNumChangeListener(OnNumChangeListener l) {
		listener = l;
	}
}
