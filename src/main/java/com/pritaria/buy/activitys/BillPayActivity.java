/*
 * Shows the order code and amount due taken from the intent. The "money" extra must be a numeric
 * string, because Double.valueOf throws on null or unparsable text before the screen appears. The
 * confirm button leads on to the orders list.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritaria.buy.R;
import com.pritaria.buy.utils.FormatUtil;
import com.pritaria.buy.utils.StringUtils;

/**
 * 账单支付：显示订单号和应付金额，说明线下付款方式。订单保持未付款状态。
 */
public class BillPayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_pay);
		initHeader("账单支付");

		((TextView) findViewById(R.id.billpay_order_code_tv)).setText("订单号：" + getIntent().getStringExtra("orderCode"));
		((TextView) findViewById(R.id.billpay_money_tv)).setText("应付金额：" + StringUtils.getMoneyF(this)
				+ FormatUtil.doubleFormat(Double.valueOf(getIntent().getStringExtra("money"))));
		findViewById(R.id.billpay_sure_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.billpay_sure_bt) {
			// finish() runs after the orders list is requested so Back does not return to this
			// payment screen.
			loadUI(MyOrdersActivity.class);
			finish();
		}
	}
}
