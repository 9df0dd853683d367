/*
 * Static sample data: ten placeholder brand icons, and the two payment-method labels for partial
 * and full payment.
 */
package com.pritaria.buy.activitys;

import com.pritaria.buy.R;

public class TestData {

	// 常用品牌原型的图标（暂无品牌图片，用占位图），与 AddUsefulBrandActivity.brandsName 一一对应
	public static int[] brandsIco = { R.drawable.ic_stub, R.drawable.ic_stub, R.drawable.ic_stub,
			R.drawable.ic_stub, R.drawable.ic_stub, R.drawable.ic_stub, R.drawable.ic_stub,
			R.drawable.ic_stub, R.drawable.ic_stub, R.drawable.ic_stub };

	public static final String[] pay_method = {
		"部分付款", "全额付款"
	};
}
