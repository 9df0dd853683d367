package com.pritaria.buy.activitys;

public class TestData {

	public static int[] brandsIco = {};

	/**
	 * These are payment option labels: index 0 is partial payment and index 1 is full payment.
	 */
	public static final String[] pay_method = {
		"部分付款", "全额付款"
	};
}
