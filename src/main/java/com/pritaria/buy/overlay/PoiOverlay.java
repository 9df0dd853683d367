/*
 * Draws shop markers on an AMap. Shops at the same coordinate share one marker whose attached
 * object is the list of those shops. After the markers are added, they are grouped by the father
 * id of each marker's first shop. One image per group is loaded asynchronously with Universal
 * Image Loader and set as the icon of every marker in that group, replacing the default drawable.
 * markerMap and the marker list persist across addToMap calls until clearMarkerMap empties them.
 */
package com.pritaria.buy.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.pritaria.buy.Constant;
import com.pritaria.buy.R;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.utils.LocalDisplay;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用于显示poi搜索结果的Overlay类
 */
public class PoiOverlay {
	private AMap mAMap;
	private List<Shop> mPois;
	private ArrayList<Marker> mPoiMarks = new ArrayList<Marker>();
	/**
	 * The key is latitude and longitude concatenated as text, for example 30.5 and 120.1 give
	 * "30.5120.1". Each value lists the shops drawn by that key's marker.
	 */
	private HashMap<String, List<Shop>> markerMap = new HashMap<String, List<Shop>>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * 通过AMap对象和店铺列表构造PoiOverlay类。
	 * 
	 * @param amap
	 *            AMap对象。需要将店铺默认绘制到amap上。
	 * @param shops
	 *            要显示的店铺列表。
	 * 
	 */
	public PoiOverlay(AMap amap, List<Shop> shops) {
		mAMap = amap;
		mPois = shops;
	}

	/**
	 * Clears every overlay on the map, not only these markers, and forgets these markers.
	 */
	public void clearMarkerMap() {
		mAMap.clear();
		markerMap.clear();
		mPoiMarks.clear();
	}

	/**
	 * 添加Marker到地图中。
	 */
	public void addToMap(final Context context, int type) {
		// 同一坐标的店铺共用一个Marker
		for (int i = 0; i < mPois.size(); i++) {
			Shop item = mPois.get(i);
			String markerLatlng = item.getLat() + "" + item.getLng();
			// A repeated coordinate only adds the shop to the existing list without a new marker.
			// Calling addToMap again on the same shops therefore appends duplicates to the
			// existing lists instead of adding markers.
			if (markerMap.containsKey(markerLatlng)) {
				List<Shop> shops = markerMap.get(markerLatlng);
				shops.add(item);
			} else {
				List<Shop> shops = new ArrayList<Shop>();
				shops.add(item);
				markerMap.put(markerLatlng, shops);
				// The marker's title and snippet come from index i, the first shop seen at that
				// coordinate.
				Marker marker = mAMap.addMarker(getMarkerOptions(i, context,
						type));
				marker.setObject(shops);
				mPoiMarks.add(marker);
			}
		}
		// 按上级店铺分组，每组加载一次图标并设置到该组所有Marker上
		Map<String, List<Marker>> markerFatheridMap = new HashMap<String, List<Marker>>();
		// This scans every marker held, including ones added by earlier addToMap calls, so their
		// icons are reloaded too.
		for (int i = 0; i < mPoiMarks.size(); i++) {
			Marker marker = mPoiMarks.get(i);
			List<Shop> shops = (List<Shop>) marker.getObject();
			// Only the first shop at a coordinate decides the marker's group and so its icon.
			String fatherid = shops.get(0).getFather();
			if (!markerFatheridMap.containsKey(fatherid)) {
				List<Marker> fMarkers = new ArrayList<Marker>();
				fMarkers.add(marker);
				markerFatheridMap.put(fatherid, fMarkers);
			} else {
				List<Marker> fMarkers = markerFatheridMap.get(fatherid);
				fMarkers.add(marker);
			}
		}
		Iterator<Map.Entry<String, List<Marker>>> iterator = markerFatheridMap
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, List<Marker>> entry = iterator.next();
			String fatherid = entry.getKey();
			final String url = Constant.getlbsShopUrl(fatherid);
			final List<Marker> markers = entry.getValue();
			// The image is decoded for a 50dp square target, scaled to fit inside. NonViewAware
			// lets it load into a Bitmap with no ImageView.
			final ImageSize size = new ImageSize(
					LocalDisplay.dpTopx(50),
					LocalDisplay.dpTopx(50));
			final NonViewAware viewAware = new NonViewAware(size,
					ViewScaleType.FIT_INSIDE);
			imageLoader.displayImage(url, viewAware, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// The icon changes only on a successful, unrecycled bitmap. On failure
							// or cancellation the markers keep the default drawable.
							if (loadedImage != null && !loadedImage.isRecycled()) {
								// One descriptor is built per group and shared by all that group's
								// markers.
								BitmapDescriptor descriptor = BitmapDescriptorFactory
										.fromBitmap(loadedImage);
								for (int i = 0; i < markers.size(); i++) {
									markers.get(i).setIcon(descriptor);
								}
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}
	}

	/**
	 * 从地图上删除自身Marker。
	 */
	public void removeFromMap() {
		// Only these markers leave the map. mPoiMarks and markerMap are kept, so getPoiIndex still
		// matches the removed markers.
		for (Marker mark : mPoiMarks) {
			mark.remove();
		}
	}

	/**
	 * 获取包含所有店铺位置的范围。
	 */
	private LatLngBounds getLatLngBounds() {
		// Each shop's position is included, even when several shops share a coordinate.
		LatLngBounds.Builder b = LatLngBounds.builder();
		for (int i = 0; i < mPois.size(); i++) {
			b.include(new LatLng(mPois.get(i).getLat(), mPois.get(i).getLng()));
		}
		return b.build();
	}

	private MarkerOptions getMarkerOptions(int index, Context context, int type) {
		return new MarkerOptions()
				.position(
						new LatLng(mPois.get(index).getLat(), mPois.get(index)
								.getLng())).title(getTitle(index))
				.snippet(getSnippet(index))
				.icon(getBitmapDescriptor(index, context, type));
	}

	protected BitmapDescriptor getBitmapDescriptor(int index, Context context,
			int type) {
		// Index and type are ignored: every marker starts with the same drawable until its group
		// image arrives. Subclasses can override this protected method.
		Bitmap bitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.bm_0001);
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	protected String getTitle(int index) {
		return mPois.get(index).getShopName();
	}

	protected String getSnippet(int index) {
		return mPois.get(index).getShopAddress();
	}

	/**
	 * 从marker中得到其在Marker列表中的位置。
	 * 
	 * @param marker
	 *            一个标记的对象。
	 * @return 返回该marker在列表中的位置，没有则返回-1。
	 */
	public int getPoiIndex(Marker marker) {
		// The result indexes markers, not shops. For example, if shops A and B share a spot and C
		// is elsewhere, C's marker is at 1 while C is at index 2 in the shop list.
		for (int i = 0; i < mPoiMarks.size(); i++) {
			if (mPoiMarks.get(i).equals(marker)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 返回第index个店铺的信息。
	 * 
	 * @param index
	 *            第几个店铺。
	 * @return 店铺信息，越界时返回null。
	 */
	public Shop getPoiItem(int index) {
		// Out-of-range indexes, including the -1 from getPoiIndex, return null instead of
		// throwing.
		if (index < 0 || index >= mPois.size()) {
			return null;
		}
		return mPois.get(index);
	}
}
