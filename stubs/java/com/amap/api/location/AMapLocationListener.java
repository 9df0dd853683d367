/* Stand-in for the AMap SDK's AMapLocationListener: an android LocationListener that also takes AMapLocation results. */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
