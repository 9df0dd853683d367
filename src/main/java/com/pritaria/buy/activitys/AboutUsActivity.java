/*
 * Shows the static about-us layout under a header titled through the shared BaseActivity setup.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;

import com.pritaria.buy.R;

/**
 * 关于我们页面
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initHeader("关于我们");
	}
}
