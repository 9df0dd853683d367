/* Stand-in for the AMap SDK's AMapLocation: an android.location.Location plus the error of the attempt. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final AMapLocException exception;

	/** A successful fix. */
	public AMapLocation(Location fix) {
		super(fix);
		exception = new AMapLocException(AMapLocException.ERROR_CODE_NONE);
	}

	/** A failed attempt: no coordinates, the given error code. */
	public AMapLocation(String provider, int errorCode) {
		super(provider);
		exception = new AMapLocException(errorCode);
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
