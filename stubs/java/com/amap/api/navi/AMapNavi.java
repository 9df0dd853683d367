/* Stand-in for the AMap navigation SDK's AMapNavi (one per process): "calculates" a drive route as straight legs
 * from the start through the way points to the end, and keeps the last route for the navigation screen. */
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
	/** Driving strategies, numbered in the order of the app's naviName array. */
	public static final int DrivingDefault = 0;
	public static final int DrivingSaveMoney = 1;
	public static final int DrivingShortDistance = 2;
	public static final int DrivingNoExpressways = 3;
	public static final int DrivingFastestTime = 4;
	public static final int DrivingAvoidCongestion = 5;

	private static AMapNavi instance;
	private List<NaviLatLng> route; // start, way points, end of the last calculation; null when none
	private int strategy;
	private int length;

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) instance = new AMapNavi();
		return instance;
	}

	/** Uses the first start and the first end point; false (and no route) when either is missing. */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		// This stub builds the route before it returns. The SDK's AMapNavi computes the route in
		// the background and reports success or failure to an AMapNaviListener.
		route = null;
		if (from == null || from.isEmpty() || to == null || to.isEmpty()) return false;
		List<NaviLatLng> points = new ArrayList<NaviLatLng>();
		points.add(from.get(0));
		if (wayPoints != null) points.addAll(wayPoints);
		points.add(to.get(0));
		float metres = 0;
		for (int i = 1; i < points.size(); i++) {
			NaviLatLng a = points.get(i - 1), b = points.get(i);
			metres += AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
					new LatLng(b.getLatitude(), b.getLongitude()));
		}
		this.route = points;
		this.strategy = strategy;
		this.length = Math.round(metres);
		return true;
	}

	/** Points of the last calculated route (start first, end last), or null. */
	public List<NaviLatLng> getRoutePoints() {
		return route;
	}

	public int getStrategy() {
		return strategy;
	}

	/** Length of the last calculated route in metres. */
	public int getRouteLength() {
		return length;
	}
}
