/* Stand-in for the AMap SDK's LocationManagerProxy: hands location requests on to android.location.LocationManager
 * (GPS, network and passive providers). Results are delivered on the main thread as AMapLocation; without a fix the
 * listener gets a failed AMapLocation (error code AMapLocException.ERROR_CODE_NO_FIX) and later fixes still arrive. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
			LocationManager.PASSIVE_PROVIDER };
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> requests = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * provider: any ("lbs" asks for the best); minTime < 0 asks for one result only; minDistance in metres.
	 * The newest last known fix is reported at once, else a failure; the providers' updates follow.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		final boolean once = minTime < 0;
		Location best = null;
		for (String p : PROVIDERS) {
			try {
				Location l = manager == null ? null : manager.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
			} catch (RuntimeException e) { // no permission, or no such provider
			}
		}
		final AMapLocation first = best != null ? new AMapLocation(best)
				: new AMapLocation("lbs", AMapLocException.ERROR_CODE_NO_FIX);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(first);
			}
		});
		if (once && best != null) return;
		LocationListener bridge = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (once) removeUpdates(listener);
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}
		};
		requests.put(listener, bridge);
		for (String p : PROVIDERS) {
			try {
				if (manager != null && manager.isProviderEnabled(p)) {
					manager.requestLocationUpdates(p, Math.max(0, minTime), minDistance, bridge, Looper.getMainLooper());
				}
			} catch (RuntimeException e) { // no permission, or no such provider
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener bridge = requests.remove(listener);
		if (bridge != null && manager != null) {
			manager.removeUpdates(bridge);
		}
	}

	public void destroy() {
		for (LocationListener bridge : requests.values()) {
			if (manager != null) manager.removeUpdates(bridge);
		}
		requests.clear();
		handler.removeCallbacksAndMessages(null);
	}
}
