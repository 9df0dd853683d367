/*
 * Shows the sender-address screen, setting only its layout and header title.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;

import com.pritaria.buy.R;

/**
 * 发件人地址
 *
 */
public class FromAddressActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_from_address);
		initHeader(getString(R.string.fromaddress));
	}
}
