/*
 * Shows the current shop's promotion details from the activity_shoppromotion layout; tapping the
 * close icon finishes the activity.
 */
package com.pritaria.buy.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pritaria.buy.R;

/**
 * 当前店铺的活动详情
 * 签到、总满减 、包邮 、等等...
 */
public class ShopPromotionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppromotion);
		
		// 关闭
		findViewById(R.id.motion_close_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
