/* Stand-in for the AMap SDK's AMap: camera state, markers, info windows and the own-position layer of the stand-in MapView (no map is rendered). */
package com.amap.api.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings(this);
	private final Projection projection = new Projection(this);
	private final Map<Marker, ImageView> markers = new LinkedHashMap<Marker, ImageView>();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	private Runnable pendingFinish;
	private CancelableCallback pendingCallback;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapTouchListener mapTouchListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerDragListener markerDragListener;
	private Marker infoMarker;
	private View infoView;
	private LocationSource locationSource;
	private boolean myLocationEnabled, sourceActive;
	private int myLocationType;
	private LatLng myLocation;
	private final View myLocationDot;
	private final TextView scaleView, locationButton;
	private float lastX, lastY;
	private boolean panning;

	AMap(MapView view) {
		this.view = view;
		float dp = view.getResources().getDisplayMetrics().density;
		myLocationDot = new View(view.getContext());
		GradientDrawable dot = new GradientDrawable();
		// The own position is drawn as a plain blue dot, with no accuracy circle or direction
		// arrow, unlike the SDK's location layer.
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(Color.rgb(0x1e, 0x88, 0xe5));
		dot.setStroke((int) (2 * dp), Color.WHITE);
		myLocationDot.setBackground(dot);
		myLocationDot.setVisibility(View.GONE);
		view.addView(myLocationDot, new FrameLayout.LayoutParams((int) (16 * dp), (int) (16 * dp)));
		scaleView = new TextView(view.getContext());
		scaleView.setVisibility(View.GONE);
		view.addView(scaleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
		locationButton = new TextView(view.getContext());
		locationButton.setText("定位");
		locationButton.setBackgroundColor(Color.WHITE);
		locationButton.setPadding((int) (8 * dp), (int) (8 * dp), (int) (8 * dp), (int) (8 * dp));
		locationButton.setVisibility(View.GONE);
		locationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myLocation != null) {
					setCamera(new CameraPosition(myLocation, camera.zoom, camera.tilt, camera.bearing), 250, null);
				} else {
					setMyLocationEnabled(true);
				}
			}
		});
		view.addView(locationButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return projection;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
		infoWindowClickListener = l;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapTouchListener(OnMapTouchListener l) {
		mapTouchListener = l;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener l) {
		cameraChangeListener = l;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener l) {
		markerDragListener = l;
	}

	// ---- camera ----

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, 250, null);
	}

	/** The camera jumps at once; the finish (listener, then callback) comes after the duration. */
	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		setCamera(update.apply(camera), Math.max(0, durationMs), callback);
	}

	/** finishAfter < 0: no onCameraChangeFinish. A new move cancels the unfinished one. */
	void setCamera(CameraPosition p, long finishAfter, final CancelableCallback callback) {
		if (pendingFinish != null) {
			handler.removeCallbacks(pendingFinish);
			pendingFinish = null;
			CancelableCallback c = pendingCallback;
			pendingCallback = null;
			if (c != null) c.onCancel();
		}
		camera = p;
		updateScale();
		view.requestLayout();
		// onCameraChange fires once per move here, with the final position. The SDK reports it
		// repeatedly while the camera animates.
		if (cameraChangeListener != null) cameraChangeListener.onCameraChange(p);
		if (finishAfter < 0) return;
		pendingCallback = callback;
		pendingFinish = new Runnable() {
			@Override
			public void run() {
				pendingFinish = null;
				pendingCallback = null;
				if (cameraChangeListener != null) cameraChangeListener.onCameraChangeFinish(camera);
				if (callback != null) callback.onFinish();
			}
		};
		handler.postDelayed(pendingFinish, finishAfter);
	}

	void onMapTouch(MotionEvent e) {
		if (mapTouchListener != null) mapTouchListener.onTouch(e);
		// Only one-finger panning is handled. Pinch, double tap and rotation gestures do nothing
		// here, unlike the SDK map, which zooms and rotates with them.
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = e.getX();
			lastY = e.getY();
			panning = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = e.getX() - lastX, dy = e.getY() - lastY;
			if (!panning && Math.hypot(dx, dy) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) break;
			panning = true;
			lastX = e.getX();
			lastY = e.getY();
			// Dragging the map by (dx,dy) moves the centre the other way; it finishes 300 ms after the last move.
			LatLng target = projection.fromScreenLocation(new Point(Math.round(view.getWidth() / 2f - dx),
					Math.round(view.getHeight() / 2f - dy)));
			setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing), 300, null);
			break;
		}
	}

	private void updateScale() {
		double metres = 156543.03392 * Math.cos(Math.toRadians(camera.target.latitude)) / Math.pow(2, camera.zoom)
				* 100 * view.getResources().getDisplayMetrics().density;
		scaleView.setText(metres >= 1000 ? String.format("%.1f公里", metres / 1000) : Math.round(metres) + "米");
	}

	void showScale(boolean show) {
		updateScale();
		scaleView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	void showLocationButton(boolean show) {
		locationButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	// ---- markers and info windows ----

	private final Marker.Host host = new Marker.Host() {
		@Override
		public void changed(Marker m) {
			ImageView v = markers.get(m);
			if (v == null) return;
			v.setImageBitmap(m.getIcon().getBitmap());
			v.setVisibility(m.getPosition() == null ? View.GONE : View.VISIBLE);
			view.requestLayout();
		}

		@Override
		public void remove(Marker m) {
			hideInfoWindow(m);
			ImageView v = markers.remove(m);
			if (v != null) view.removeView(v);
		}

		@Override
		public void showInfoWindow(final Marker m) {
			if (!markers.containsKey(m)) return;
			hideInfoWindow(infoMarker);
			View w = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(m);
			if (w == null && infoWindowAdapter != null) w = infoWindowAdapter.getInfoContents(m);
			if (w == null && m.getTitle() != null) {
				TextView tv = new TextView(view.getContext());
				tv.setBackgroundColor(Color.WHITE);
				tv.setText(m.getSnippet() == null ? m.getTitle() : m.getTitle() + "\n" + m.getSnippet());
				w = tv;
			}
			if (w == null) return;
			w.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(m);
				}
			});
			infoMarker = m;
			infoView = w;
			view.addView(w, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		@Override
		public void hideInfoWindow(Marker m) {
			if (m == null || m != infoMarker) return;
			view.removeView(infoView);
			infoMarker = null;
			infoView = null;
		}
	};

	public Marker addMarker(MarkerOptions options) {
		final Marker m = new Marker(options, host);
		final ImageView v = new ImageView(view.getContext());
		markers.put(m, v);
		view.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		host.changed(m);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) m.showInfoWindow();
			}
		});
		if (m.isDraggable()) v.setOnTouchListener(new View.OnTouchListener() {
			private float downX, downY;
			private boolean dragging;

			@Override
			public boolean onTouch(View mv, MotionEvent e) {
				float x = mv.getLeft() + e.getX(), y = mv.getTop() + e.getY(); // in map coordinates
				switch (e.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downX = x;
					downY = y;
					dragging = false;
					return false;
				case MotionEvent.ACTION_MOVE:
					if (!dragging) {
						if (Math.hypot(x - downX, y - downY) < ViewConfiguration.get(mv.getContext()).getScaledTouchSlop()) return false;
						dragging = true;
						MotionEvent cancel = MotionEvent.obtain(e);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						mv.onTouchEvent(cancel); // no click after a drag
						cancel.recycle();
						if (markerDragListener != null) markerDragListener.onMarkerDragStart(m);
					}
					m.setPosition(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
					if (markerDragListener != null) markerDragListener.onMarkerDrag(m);
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (!dragging) return false;
					dragging = false;
					if (markerDragListener != null) markerDragListener.onMarkerDragEnd(m);
					return true;
				}
				return false;
			}
		});
		return m;
	}

	/** Removes every marker (and its info window); the own-position dot stays. */
	public void clear() {
		for (Marker m : new ArrayList<Marker>(markers.keySet())) {
			m.remove();
		}
	}

	/** Called by MapView.onLayout: puts markers, the info window and the dot at their projected points. */
	void placeOverlays() {
		for (Map.Entry<Marker, ImageView> en : markers.entrySet()) {
			Marker m = en.getKey();
			ImageView v = en.getValue();
			if (m.getPosition() == null) continue;
			Point p = projection.toScreenLocation(m.getPosition());
			int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
			int left = p.x - Math.round(w * m.anchorU), top = p.y - Math.round(h * m.anchorV);
			v.layout(left, top, left + w, top + h);
			if (m == infoMarker && infoView != null) {
				int iw = infoView.getMeasuredWidth(), ih = infoView.getMeasuredHeight();
				infoView.layout(p.x - iw / 2, top - ih, p.x - iw / 2 + iw, top);
			}
		}
		if (myLocation != null) {
			Point p = projection.toScreenLocation(myLocation);
			int w = myLocationDot.getMeasuredWidth(), h = myLocationDot.getMeasuredHeight();
			myLocationDot.layout(p.x - w / 2, p.y - h / 2, p.x - w / 2 + w, p.y - h / 2 + h);
		}
	}

	// ---- own position ----

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location == null || !myLocationEnabled) return;
			boolean first = myLocation == null;
			myLocation = new LatLng(location.getLatitude(), location.getLongitude());
			myLocationDot.setVisibility(View.VISIBLE);
			view.requestLayout();
			// Only LOCATION_TYPE_LOCATE moves the camera, and only on the first fix. Any other
			// type just moves the dot, whereas the SDK's follow types recentre the map on each new
			// fix.
			if (first && myLocationType == LOCATION_TYPE_LOCATE) {
				setCamera(new CameraPosition(myLocation, camera.zoom, camera.tilt, camera.bearing), 0, null);
			}
		}
	};

	public void setLocationSource(LocationSource source) {
		deactivateSource();
		locationSource = source;
		activateSourceLater();
	}

	/** true: activates the location source (posted, once the caller's setup is done); false: deactivates it and hides the dot. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			activateSourceLater();
		} else {
			deactivateSource();
			myLocation = null;
			myLocationDot.setVisibility(View.GONE);
		}
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	private void activateSourceLater() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (myLocationEnabled && locationSource != null && !sourceActive) {
					sourceActive = true;
					locationSource.activate(myLocationListener);
				}
			}
		});
	}

	private void deactivateSource() {
		if (sourceActive) {
			sourceActive = false;
			locationSource.deactivate();
		}
	}

	void destroy() {
		handler.removeCallbacksAndMessages(null);
		pendingFinish = null;
		pendingCallback = null;
		deactivateSource();
		clear();
	}
}
