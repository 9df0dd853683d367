/* Stand-in for the AMap SDK's Projection: Web Mercator (256 px tiles), flat and north-up, centred on the camera target. */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	private static double worldSize(float zoom) {
		return 256 * Math.pow(2, zoom);
	}

	private static double worldX(double lng, double size) {
		return (lng + 180) / 360 * size;
	}

	private static double worldY(double lat, double size) {
		double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
	}

	public Point toScreenLocation(LatLng p) {
		CameraPosition c = map.getCameraPosition();
		double size = worldSize(c.zoom);
		double x = worldX(p.longitude, size) - worldX(c.target.longitude, size) + map.view.getWidth() / 2.0;
		double y = worldY(p.latitude, size) - worldY(c.target.latitude, size) + map.view.getHeight() / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point p) {
		CameraPosition c = map.getCameraPosition();
		double size = worldSize(c.zoom);
		double x = worldX(c.target.longitude, size) + p.x - map.view.getWidth() / 2.0;
		double y = worldY(c.target.latitude, size) + p.y - map.view.getHeight() / 2.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
		return new LatLng(lat, x / size * 360 - 180);
	}
}
