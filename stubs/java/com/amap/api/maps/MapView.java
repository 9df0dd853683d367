/* Stand-in for the AMap SDK's MapView: draws no tiles; markers, info windows and the own-position dot are child views placed by AMap. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
	private final AMap map;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xec, 0xe8, 0xdf));
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	/** Restores the camera saved by onSaveInstanceState. */
	public void onCreate(Bundle state) {
		if (state != null && state.containsKey("amap.camera.lat")) {
			map.setCamera(new CameraPosition(new LatLng(state.getDouble("amap.camera.lat"),
					state.getDouble("amap.camera.lng")), state.getFloat("amap.camera.zoom"), 0, 0), -1, null);
		}
	}

	/** Nothing is rendered, so there is nothing to resume. */
	public void onResume() {
	}

	/** Nothing is rendered, so there is nothing to pause. */
	public void onPause() {
	}

	public void onSaveInstanceState(Bundle out) {
		CameraPosition c = map.getCameraPosition();
		out.putDouble("amap.camera.lat", c.target.latitude);
		out.putDouble("amap.camera.lng", c.target.longitude);
		out.putFloat("amap.camera.zoom", c.zoom);
	}

	public void onDestroy() {
		map.destroy();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		map.placeOverlays();
	}

	/** Touches that no marker or info window took: the map touch listener, then panning. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		map.onMapTouch(e);
		return true;
	}
}
