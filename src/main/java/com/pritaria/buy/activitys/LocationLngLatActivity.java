/*
 * Lets the user pick a coordinate on a map and hands the result back to the calling screen. The
 * point is chosen by dragging a single marker or by geocoding the typed address. Both paths write
 * the same lnglat string and show it in textView, and onLeftClick sends it to the activity class
 * passed in the "from" extra. onCreate reads the views before initMap, because the listeners it
 * installs use textView and promptView. Every map lifecycle callback is forwarded to mapView.
 */
package com.pritaria.buy.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.pritaria.buy.R;
import com.pritaria.buy.utils.ToastUtil;

public class LocationLngLatActivity extends BaseActivity {

	private MapView mapView;
	private TextView textView;
	private EditText editText;
	private View promptView;// 拖动提示
	private ProgressDialog progDialog = null;
	// 选择地图地址
	private AMap mAMap;
	private UiSettings mUiSettings;
	private Marker geoMarker;
	private GeocodeSearch geocoderSearch;
	/**
	 * Held as "longitude,latitude", longitude first: a point at latitude 39.9, longitude 116.4
	 * becomes "116.4,39.9". It stays empty until the marker moves or a geocode succeeds.
	 */
	private String lnglat = "";
	private String addresskey = "";
	private Class<? extends BaseActivity> clazz;// 返回的页面

	private void initMap() {
		// The map, settings and marker are set up only on the first call; the button listener,
		// geocoder and progress dialog are created on every call.
		if (mAMap == null) {
			mAMap = mapView.getMap();
			mUiSettings = mAMap.getUiSettings();
			mUiSettings.setScaleControlsEnabled(true);// 比例尺
			// The marker is anchored at its centre and draggable, since dragging it is one of the
			// two ways to choose the point.
			geoMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory
							.defaultMarker(240.0f))
					.perspective(true).draggable(true));
			setUpMap();
		}

		findViewById(R.id.lnglat_geocoder_bt).setOnClickListener(this);
		promptView = findViewById(R.id.lnglat_prompt);

		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
		progDialog = new ProgressDialog(this);
	}

	private void setUpMap() {
		mAMap.setOnMarkerDragListener(onMarkerDragListener);
	}

	private AMap.OnMarkerDragListener onMarkerDragListener = new AMap.OnMarkerDragListener() {

		@Override
		public void onMarkerDragStart(Marker marker) {
			promptView.setVisibility(View.GONE);
		}

		@Override
		public void onMarkerDragEnd(Marker marker) {
			lnglat = marker.getPosition().longitude + ","
					+ marker.getPosition().latitude;
			textView.setText(lnglat);
			promptView.setVisibility(View.VISIBLE);
		}

		// The text updates live during the drag, so lnglat always holds the marker's latest
		// position.
		@Override
		public void onMarkerDrag(Marker marker) {
			lnglat = marker.getPosition().longitude + ","
					+ marker.getPosition().latitude;
			textView.setText(lnglat);
		}

	};

	private GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			// The dialog is dismissed before any branch, so the spinner closes for every result
			// code.
			dismissDialog();
			// Only code 0 with a non-empty list moves the map: the first address is used, the
			// camera zooms to level 15 and the marker follows. Other codes show a toast, and an
			// unlisted code is shown with its number.
			if (rCode == 0) {
				if (result != null && result.getGeocodeAddressList() != null
						&& result.getGeocodeAddressList().size() > 0) {
					GeocodeAddress address = result.getGeocodeAddressList().get(
							0);
					mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							convertToLatLng(address.getLatLonPoint()), 15));
					LatLng latLng = convertToLatLng(address.getLatLonPoint());
					lnglat = latLng.longitude + "," + latLng.latitude;
					textView.setText(lnglat);
					geoMarker.setPosition(latLng);
				} else {
					ToastUtil.show(LocationLngLatActivity.this, "没有结果");
				}
			} else if (rCode == 27) {
				ToastUtil.show(LocationLngLatActivity.this, "网络错误");
			} else if (rCode == 32) {
				ToastUtil.show(LocationLngLatActivity.this, "key错误");
			} else {
				ToastUtil.show(LocationLngLatActivity.this,
						"其他错误" + rCode);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_lng_lat);
		initHeader("选取商家经纬度");
		Intent intent = getIntent();
		clazz=(Class<? extends BaseActivity>) intent.getSerializableExtra("from");
		addresskey = intent.getStringExtra("address");
		textView = (TextView) findViewById(R.id.lnglat_tv);
		editText = (EditText) findViewById(R.id.lnglat_key_et);
		editText.setText(addresskey);

		mapView = (MapView) findViewById(R.id.lnglat_mapView);
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		initMap();
	}

	/**
	 * This only reorders the two values into LatLng's latitude, longitude constructor.
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/**
	 * 根据地址获取经纬度
	 */
	public void getLatlon(String name) {
		showDialog();
		// An empty string is passed as the second query argument, and the answer arrives later in
		// onGeocodeSearched.
		GeocodeQuery query = new GeocodeQuery(name, "");
		geocoderSearch.getFromLocationNameAsyn(query);
	}

	public void showDialog() {
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取地址");
		progDialog.show();
	}

	public void dismissDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.lnglat_geocoder_bt:
			// The trimmed text is sent even when it is empty; the geocoder's reply decides what
			// follows.
			getLatlon(editText.getText().toString().trim());
			promptView.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onLeftClick() {
		// Leaving through the header returns lnglat under the "lnglat" key to clazz, even when it
		// is still empty.
		loadUI(clazz,"lnglat",lnglat);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarding each lifecycle step keeps mapView in step with the activity, as the call in
		// onCreate requires.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
