/*
 * Uses activity_service_agreement as this screen's content and passes the title 服务协议 to
 * initHeader.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;

import com.pritaria.buy.R;

/**
 * 服务协议页面
 */
public class ServiceAgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_agreement);
		initHeader("服务协议");
	}
}
