/*
 * A LinearLayoutManager that logs the child count every time it is asked, then returns the
 * unchanged value from the base class.
 */
package com.pritaria.buy.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.pritaria.buy.utils.Logger;

public class MyLinearLayoutManager extends LinearLayoutManager {

	public MyLinearLayoutManager(Context context) {
		super(context);
	}
	@Override
	public int getChildCount() {
		Logger.getLogger().i("获得子类的数量.......=" + super.getChildCount());
		return super.getChildCount();
	}

}
