/* Stand-in for the AMap SDK's BitmapDescriptorFactory: marker icons from a bitmap, or a plain coloured pin. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}

	/** A round pin of the given hue (0..360 degrees). */
	public static BitmapDescriptor defaultMarker(float hue) {
		Bitmap b = Bitmap.createBitmap(36, 36, Bitmap.Config.ARGB_8888);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.HSVToColor(new float[] { hue, 1f, 1f }));
		new Canvas(b).drawCircle(18, 18, 16, p);
		return new BitmapDescriptor(b);
	}
}
