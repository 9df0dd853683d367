/* Stand-in for the AMap SDK's CameraUpdate: a change of the camera, applied to the current one. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	private final CameraPosition position; // the whole new camera, or null
	private final LatLng target;
	private final float zoom;

	CameraUpdate(CameraPosition position, LatLng target, float zoom) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition apply(CameraPosition current) {
		if (position != null) return position;
		return new CameraPosition(target, zoom, current.tilt, current.bearing);
	}
}
