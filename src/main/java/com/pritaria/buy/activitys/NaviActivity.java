/*
 * Reads the route the shared AMapNavi instance currently holds and prints its start, end, strategy
 * name and length into one TextView. When there are no route points it shows a no-route message
 * instead.
 */
package com.pritaria.buy.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.pritaria.buy.R;

import java.util.List;

/**
 * 导航界面: shows the route that HomeActivity just had AMapNavi calculate (start, end, driving mode, length).
 */
public class NaviActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navi);
		initHeader("导航");
		TextView routeTv = (TextView) findViewById(R.id.navi_route_tv);
		AMapNavi navi = AMapNavi.getInstance(this);
		List<NaviLatLng> points = navi.getRoutePoints();
		if (points == null) {
			routeTv.setText("没有可用的路线");
			return;
		}
		// The strategy constants follow the order of the naviName array (see NaviDialog).
		String[] names = getResources().getStringArray(R.array.naviName);
		// A strategy value outside the naviName array prints as its raw number instead of a name.
		int mode = navi.getStrategy();
		// Lengths of 1000 metres or more show as kilometres with one decimal, so 1500 gives
		// "1.5公里", while 850 stays "850米".
		int metres = navi.getRouteLength();
		routeTv.setText("起点: " + points.get(0)
				+ "\n终点: " + points.get(points.size() - 1)
				+ "\n方式: " + (mode >= 0 && mode < names.length ? names[mode] : String.valueOf(mode))
				+ "\n距离: " + (metres >= 1000 ? String.format("%.1f公里", metres / 1000f) : metres + "米"));
	}
}
