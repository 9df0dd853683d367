/* Stand-in for the AMap search SDK's GeocodeSearch: resolves place names with android.location.Geocoder on a worker
 * thread and reports on the main thread: rCode 0 with the places found (an empty list when none), or
 * ERROR_NETWORK when the geocoder service could not be reached. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public static final int ERROR_NETWORK = 27;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
				int code = 0;
				String name = query.getLocationName();
				// The city is put in front of the name as plain text; AMap's GeocodeQuery uses it
				// as the area to search in instead.
				if (query.getCity() != null && query.getCity().length() > 0) name = query.getCity() + name;
				try {
					if (Geocoder.isPresent() && name != null && name.length() > 0) {
						List<Address> list = new Geocoder(context).getFromLocationName(name, 5);
						if (list != null) {
							for (Address a : list) {
								if (a.hasLatitude() && a.hasLongitude()) {
									found.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude())));
								}
							}
						}
					}
				} catch (IOException e) {
					code = ERROR_NETWORK;
				}
				final int rCode = code;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGeocodeSearched(rCode == 0 ? new GeocodeResult(found) : null, rCode);
						}
					}
				});
			}
		}).start();
	}
}
