/*
 * Shows the confirm-shipment screen with a titled header and two buttons: one opens the
 * add-address page, the other opens the confirm-order page, each through loadUI.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;
import android.view.View;

import com.pritaria.buy.R;

/**
 * 确认发货页面
 *
 */
public class ConfirmShipmentActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comfirm_shipment);
		super.initHeader(getString(R.string.confirmshipment));
		findViewById(R.id.confirmshipment_add_address).setOnClickListener(this);
		findViewById(R.id.confirmshipment_confirm).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first for every click; after it, only the two ids registered
		// in onCreate are matched here.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.confirmshipment_add_address) {
			loadUI(AddAddressActivity.class);
		} else if (id == R.id.confirmshipment_confirm) {
			loadUI(ConfirmOrderActivity.class);
		}
	}
}
