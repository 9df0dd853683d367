/* Stand-in for the AMap SDK's UiSettings: shows or hides the stand-in map's scale text and my-location button. */
package com.amap.api.maps;

public final class UiSettings {
	private final AMap map;

	UiSettings(AMap map) {
		this.map = map;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		map.showScale(enabled);
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		map.showLocationButton(enabled);
	}
}
