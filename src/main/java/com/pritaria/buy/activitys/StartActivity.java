/*
 * Sends the first launch to GuideActivity and every later launch to SplashActivity. The
 * first-launch flag is cleared before leaving, so the guide appears once. The activity finishes
 * itself after starting the next screen.
 */
package com.pritaria.buy.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pritaria.buy.utils.ShareHelper;

/**
 * 开始加载引导启动类
 */
public class StartActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//获取sh当前启动状态
		boolean isFirst=ShareHelper.getIsFirst(getApplicationContext());
		Class<? extends Activity> claszz=null;
		if(isFirst){
			claszz=GuideActivity.class;
			//设置首次启动sp
			ShareHelper.setIsFirst(getApplicationContext(), false);
		}else{
			claszz=SplashActivity.class;
		}
		Intent intent=new Intent(StartActivity.this, claszz);
		startActivity(intent);
		finish();
	}
}
