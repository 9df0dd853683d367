/*
 * Shows the after-sale service layout under a header titled from the aftersaleservice string, with
 * no further behaviour.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;

import com.pritaria.buy.R;

public class AfterSaleServiceActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_after_sale_service);

		initHeader(getString(R.string.aftersaleservice));
	}

}
