/*
 * Drives the map home screen, the nearby shop list, both kinds of search, the invite list and the
 * coordinate picker end to end against the test server. setUp runs the splash screen until it
 * finishes and keeps the Intent it started, so each test opens the index screen the same way the
 * app does. Helpers choose an index entry and find a marker by projecting a LatLng to pixels.
 * Other helpers build touch gestures from raw MotionEvents. A device position is injected through
 * the LocationManager shadow before the home screen starts, and extra shops are added on the
 * server before any screen fetches them.
 */
package com.pritaria.buy;

import static com.pritaria.buy.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.pritaria.buy.activitys.AskFriendActivity;
import com.pritaria.buy.activitys.GoJiangyouActivity;
import com.pritaria.buy.activitys.HomeActivity;
import com.pritaria.buy.activitys.IndexActivity;
import com.pritaria.buy.activitys.LocationLngLatActivity;
import com.pritaria.buy.activitys.NaviActivity;
import com.pritaria.buy.activitys.NearShopListActivity;
import com.pritaria.buy.activitys.OpenShopActivity;
import com.pritaria.buy.activitys.SearchActivity;
import com.pritaria.buy.activitys.ShopDetailActivity;
import com.pritaria.buy.activitys.ShopGoActivity;
import com.pritaria.buy.activitys.SplashActivity;
import com.pritaria.buy.activitys.TypeListActivity;
import com.pritaria.buy.adapter.RecyclerAdapter;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.dao.domain.Types;
import com.pritaria.buy.dao.impl.db.AreaDbDaoImpl;
import com.pritaria.buy.utils.FormatUtil;
import com.pritaria.buy.utils.ShareHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stub.server.StandInServer;

/** 地图首页、附近店铺、搜索、邀请好友、选取经纬度（issue 5） */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

	private Context ctx;
	private StandInServer server;
	/**
	 * Intent the splash screen started; each test reuses it to open IndexActivity.
	 */
	private Intent toIndex;

	@Before
	public void setUp() {
		server = TestServer.get();
		ctx = RuntimeEnvironment.getApplication();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash screen finishes on its own after its startup work, which may take up to 15
		// seconds.
		assertTrue(Wait.until(splash::isFinishing, 15000));
		toIndex = shadowOf(splash).getNextStartedActivity();
	}

	/**
	 * getNextStartedActivity takes the Intent off the shadow's queue, so each started screen can
	 * be read only once; this also checks that it is the shop detail screen.
	 */
	private static Shop shopOpened(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), next.getComponent().getClassName());
		return (Shop) next.getSerializableExtra("shop");
	}

	/** 设备的最后一次定位 */
	private void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** 首页（IndexActivity）点第 entry 个入口：0 本地定位，1 朝阳区，4 邀请好友 */
	private Intent indexEntry(int entry) {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, toIndex).setup().get();
		ListView list = index.findViewById(R.id.index_area_select);
		assertTrue(Wait.until(() -> list.getAdapter().getCount() == 5, 10000));
		// A fresh row built with a null convertView stands in for the clicked row view.
		list.performItemClick(list.getAdapter().getView(entry, null, list), entry, entry);
		return shadowOf(index).getNextStartedActivity();
	}

	private HomeActivity home(int entry) {
		return Robolectric.buildActivity(HomeActivity.class, indexEntry(entry)).setup().get();
	}

	/** 地图上标在 (lat,lng) 的 Marker */
	private static View markerAt(MapView map, double lat, double lng) {
		// Converts the coordinate to map-view pixels and returns the first ImageView whose bounds
		// contain it, or null. Top is exclusive and bottom inclusive, so a point lying exactly on
		// a view's bottom edge still matches.
		Point p = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
		for (int i = 0; i < map.getChildCount(); i++) {
			View v = map.getChildAt(i);
			if (v instanceof ImageView && v.getLeft() <= p.x && p.x < v.getRight() && v.getTop() < p.y
					&& p.y <= v.getBottom())
				return v;
		}
		return null;
	}

	/**
	 * This count includes the marker for the device's own position whenever a fix exists.
	 */
	private static int markers(MapView map) {
		int n = 0;
		for (int i = 0; i < map.getChildCount(); i++)
			n += map.getChildAt(i) instanceof ImageView ? 1 : 0;
		return n;
	}

	/**
	 * The info window is taken to be the last child, added after a marker click.
	 */
	private static View infoWindow(MapView map) {
		return map.getChildAt(map.getChildCount() - 1);
	}

	/**
	 * The coordinates are relative to v. down is the gesture's start time and at is this event's
	 * time.
	 */
	private static void touch(View v, int action, long down, long at, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
	}

	/**
	 * All four events share one down time, so they form a single gesture. For example, drag(map,
	 * 20, 440, 20, 10) moves through (20, 225) to (20, 10) over 300 ms.
	 */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, t, t, x0, y0);
		touch(v, MotionEvent.ACTION_MOVE, t, t + 100, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(v, MotionEvent.ACTION_MOVE, t, t + 200, x1, y1);
		touch(v, MotionEvent.ACTION_UP, t, t + 300, x1, y1);
	}

	/**
	 * The row must already be bound, or findViewHolderForAdapterPosition returns null. getX and
	 * getY are relative to the RecyclerView, which is the view that receives the events, and the
	 * 50 ms between down and up keeps the gesture a tap.
	 */
	private static void tap(RecyclerView rv, int position) {
		View row = rv.findViewHolderForAdapterPosition(position).itemView;
		float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		touch(rv, MotionEvent.ACTION_DOWN, t, t, x, y);
		touch(rv, MotionEvent.ACTION_UP, t, t + 50, x, y);
	}

	@Test
	public void localModeMarksShopsOfAreaNearestTheFixAndWindowOpensShop() {
		fix(39.9300, 116.4580);
		HomeActivity home = home(0);
		MapView map = home.findViewById(R.id.home_mapView);
		// Markers appear only after the area lookup and the shop fetch, so the test waits for
		// them.
		assertTrue(waitFor(() -> markerAt(map, 39.9338, 116.4547) != null));
		assertEquals(2, markers(map)); // 自己的位置 + 三里屯店；国贸店在另一个区
		markerAt(map, 39.9338, 116.4547).performClick();
		assertEquals("邻家鲜超市三里屯店", text(map, R.id.infowindow_title));
		assertEquals("北京市朝阳区三里屯路19号", text(map, R.id.infowindow_snippet));
		// Clicking the info window, not the marker, opens the shop detail screen.
		infoWindow(map).performClick();
		assertEquals("1", shopOpened(home).getShopId());
	}

	@Test
	public void withoutFixShowsSavedAreaElseFirstArea() {
		// No fix is set, so this goes through the direct home button instead of local mode.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, toIndex).setup().get();
		index.findViewById(R.id.index_tohome_iv).performClick();
		MapView first = follow(index, HomeActivity.class).findViewById(R.id.home_mapView);
		assertTrue(waitFor(() -> markerAt(first, 39.9338, 116.4547) != null));
		// Only one marker is shown, because there is no own-position marker without a fix.
		assertEquals(1, markers(first)); // 第一个地区：北京市/朝阳区/三里屯

		// Entry 1 must show both shop points of that district at once.
		MapView saved = home(1).findViewById(R.id.home_mapView);
		assertTrue(waitFor(() -> markerAt(saved, 39.9085, 116.46) != null && markerAt(saved, 39.9338, 116.4547) != null));
	}

	@Test
	public void panningFarSearchesNearestAreaAgainAndKeepsVisitedAreasMarked() {
		fix(39.9300, 116.4580);
		MapView map = home(0).findViewById(R.id.home_mapView);
		assertTrue(waitFor(() -> markerAt(map, 39.9338, 116.4547) != null));
		drag(map, 20, 440, 20, 10); // 手指上移约 1.6 公里：地图往南，国贸更近
		// Each drag waits for its markers before the next one, so two searches never overlap.
		assertTrue(waitFor(() -> markerAt(map, 39.9085, 116.46) != null));
		drag(map, 20, 10, 20, 440); // 回到三里屯：再查一次
		assertTrue(waitFor(() -> markerAt(map, 39.9338, 116.4547) != null));
		drag(map, 20, 440, 20, 10); // 国贸已查过，不再查，它的店仍在地图上
		assertTrue(waitFor(() -> markerAt(map, 39.9085, 116.46) != null));
	}

	@Test
	public void severalShopsAtOnePointShowAGridWhoseCellsOpenThem() {
		// openShop returns the new shop's id, which is compared as a string at the end. Both shops
		// share one point.
		int tea = server.openShop(4, 30101, "宝岛茶坊", "台北市信义区松仁路100号1楼", 25.0355, 121.5678);
		server.openShop(4, 30101, "宝岛饼铺", "台北市信义区松仁路100号2楼", 25.0355, 121.5678);
		// The fix is roughly 200 m from the shops, so local mode picks the area that holds them.
		fix(25.0370, 121.5690);
		HomeActivity home = home(0);
		MapView map = home.findViewById(R.id.home_mapView);
		assertTrue(waitFor(() -> markerAt(map, 25.0355, 121.5678) != null));
		markerAt(map, 25.0355, 121.5678).performClick();
		GridView grid = map.findViewById(R.id.infowindow_gv);
		// The grid is expected to hold three cells for this point, with the first shop opened here
		// at index 1.
		assertEquals(3, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("宝岛茶坊", text(cell, R.id.item_gridview_overlay_tv));
		grid.performItemClick(cell, 1, 1);
		assertEquals(String.valueOf(tea), shopOpened(home).getShopId());
	}

	@Test
	public void naviButtonAsksModeAndShowsRouteFromOwnPositionToMarker() {
		fix(39.9300, 116.4580);
		HomeActivity home = home(0);
		MapView map = home.findViewById(R.id.home_mapView);
		assertTrue(waitFor(() -> markerAt(map, 39.9338, 116.4547) != null));
		markerAt(map, 39.9338, 116.4547).performClick();
		// The navigation button is looked up inside the map, where the info window shown by the
		// marker click sits.
		map.findViewById(R.id.home_guidle).performClick();
		ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.navi_lv);
		// Mode row 2 is the one whose route text reads as shortest distance, per the assertion
		// below.
		modes.performItemClick(modes.getAdapter().getView(2, null, modes), 2, 2);
		String route = text((Activity) follow(home, NaviActivity.class), R.id.navi_route_tv);
		// The start is the fix, printed as a double, so 39.9300 appears as 39.93. The end is the
		// clicked marker.
		assertTrue(route, route.contains("起点: 39.93,116.458") && route.contains("终点: 39.9338,116.4547")
				&& route.contains("方式: 距离最短"));
	}

	@Test
	public void listButtonListsShopsWithDistanceFromMapCentreAndCategoriesButtonOpens() {
		fix(39.9300, 116.4580);
		HomeActivity home = home(0);
		MapView map = home.findViewById(R.id.home_mapView);
		assertTrue(waitFor(() -> markerAt(map, 39.9338, 116.4547) != null));
		// This Intent is taken off the queue here so that follow then finds the shop list screen.
		home.findViewById(R.id.home_go_jiangyou).performClick();
		assertEquals(GoJiangyouActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.home_shoplist_iv).performClick();
		NearShopListActivity near = follow(home, NearShopListActivity.class);
		ListView list = near.findViewById(R.id.near_shop_vlv);
		// Only the shop of the area nearest the fix is listed; the other district's shop is
		// absent.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("邻家鲜超市三里屯店", text(row, R.id.nearshop_shopname_tv));
		assertEquals("北京市朝阳区三里屯路19号", text(row, R.id.nearshop_shopaddress_tv));
		// The distance is measured from the fix, where the map is centred, to the shop. It is
		// formatted the same way the row formats it, with an "m" suffix.
		float metres = AMapUtils.calculateLineDistance(new LatLng(39.93, 116.458), new LatLng(39.9338, 116.4547));
		assertEquals(FormatUtil.doubleFormat(metres) + "m", text(row, R.id.nearshop_distance_tv));
		list.performItemClick(row, 0, 0);
		assertEquals("1", shopOpened(near).getShopId());

		drag(map, 20, 440, 20, 10); // 往国贸那边再查一次；查完之前打开的列表不跟着变
		home.findViewById(R.id.home_shoplist_iv).performClick();
		// This list is opened while the new search is still running and must keep the shops it was
		// given.
		ListView during = follow(home, NearShopListActivity.class).findViewById(R.id.near_shop_vlv);
		assertTrue(waitFor(() -> markerAt(map, 39.9085, 116.46) != null));
		assertEquals(1, during.getAdapter().getCount());
		assertEquals("邻家鲜超市三里屯店", text(during.getAdapter().getView(0, null, during), R.id.nearshop_shopname_tv));
	}

	@Test
	public void shopSearchFromShopGoFindsShopsOfTheCityAndLoadsNextPageAtTheEnd() {
		// Twelve shops in area 30201 spaced 0.001 degrees of longitude apart, from 121.547 up to
		// 121.558 for i = 12.
		for (int i = 1; i <= 12; i++)
			server.openShop(4, 30201, "夜市小吃" + i, "台北市大安区忠孝东路四段" + i + "号", 25.0418, 121.546 + i / 1000.0);
		// Saving area 30201 as current sets the city the shop search is scoped to.
		ShareHelper.saveCurrentArea(ctx, new AreaDbDaoImpl(ctx).getAreaById(30201));
		Shop shop = new Shop();
		shop.setShopId("7");
		Types types = new Types(411, 410, "凤梨酥");
		types.setLevel(3);
		ShopGoActivity shopGo = Robolectric.buildActivity(ShopGoActivity.class,
				new Intent(ctx, ShopGoActivity.class).putExtra("shop", shop).putExtra("types", types)).setup().get();
		shopGo.findViewById(R.id.layout_header_right_iv).performClick();
		SearchActivity search = follow(shopGo, SearchActivity.class);

		search.findViewById(R.id.search_category).performClick();
		// Switches the search category to shops through the popup the category button opens.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.search_category_shop).performClick();
		assertEquals(ctx.getString(R.string.shop), text(search, R.id.search_category));
		type(search, R.id.search_edittext, "夜市");
		search.findViewById(R.id.clickSearch).performClick();
		RecyclerView rv = search.findViewById(R.id.search_lv);
		List<Object> rows = ((RecyclerAdapter) rv.getAdapter()).getData();
		// The first page holds 10 rows, and row 0 must be bound before the list can be dragged.
		assertTrue(waitFor(() -> rows.size() == 10 && rv.findViewHolderForAdapterPosition(0) != null));
		ProxySelector plain = ProxySelector.getDefault();
		// Any connection that asks the default ProxySelector from the main looper thread throws,
		// so loading the next page must fetch off the main thread. The previous selector is
		// restored in finally so later tests are unaffected.
		ProxySelector.setDefault(new ProxySelector() { // 像 Android 一样，主线程不许联网
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread())
					throw new NetworkOnMainThreadException();
				return plain.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			// Dragging 380 px upward reaches the end of the list, which should load the remaining
			// 2 shops.
			drag(rv, 100, 400, 100, 20);
			assertTrue(waitFor(() -> rows.size() == 12));
		} finally {
			ProxySelector.setDefault(plain);
		}
		assertEquals("夜市小吃12", ((Shop) rows.get(11)).getShopName());
		// Position 12 is the row after the last shop, the loading hint, which must be hidden once
		// the load is done.
		rv.scrollToPosition(12);
		assertTrue(waitFor(() -> rv.findViewHolderForAdapterPosition(12) != null));
		assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(12).itemView.getVisibility()); // 加载提示已收起
	}

	@Test
	public void goodsSearchListsCategoriesWithCountsAndOpensTypeList() {
		HomeActivity home = home(1); // 朝阳区
		home.findViewById(R.id.home_search_rl).performClick();
		SearchActivity search = follow(home, SearchActivity.class);
		EditText key = search.findViewById(R.id.search_edittext);
		// A one-character keyword is expected to be rejected with a toast, without a search
		// result.
		key.setText("饼");
		search.findViewById(R.id.clickSearch).performClick();
		assertEquals(ctx.getString(R.string.message_info_75), ShadowToast.getTextOfLatestToast());

		key.setText("饼干");
		search.findViewById(R.id.clickSearch).performClick();
		RecyclerView rv = search.findViewById(R.id.search_lv);
		// Category rows are recognised by searchmode01_tv, so the wait also checks that row 0 uses
		// that layout.
		assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(0) != null
				&& rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.searchmode01_tv) != null));
		assertEquals("饼干糕点(含有2件商品)", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.searchmode01_tv));
		tap(rv, 0);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(TypeListActivity.class.getName(), next.getComponent().getClassName());
		// TypeListActivity receives the source "search", the keyword and the chosen level-3 Types.
		assertEquals("search", next.getStringExtra("from"));
		assertEquals("饼干", next.getStringExtra("keyName"));
		Types type = (Types) next.getSerializableExtra("type");
		assertEquals(111, type.getId());
		assertEquals(3, type.getLevel());

		key.setText("火星");
		search.findViewById(R.id.clickSearch).performClick();
		// rows is the adapter's live list. For one second, while the test holds the main thread,
		// it must still hold the previous single row. This shows the background search leaves the
		// list alone until the main thread applies the result.
		List<Object> rows = ((RecyclerAdapter) rv.getAdapter()).getData();
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end;)
			assertEquals(1, rows.size()); // 主线程取走结果之前，列表不变
		// Once the main thread has run, an empty result shows message_info_77 and clears the rows.
		assertTrue(waitFor(() -> ctx.getString(R.string.message_info_77).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, rows.size());
	}

	@Test
	public void askFriendListsShareChannelsWithIcons() {
		// Entry 4 of the index list opens the invite screen.
		AskFriendActivity ask = Robolectric.buildActivity(AskFriendActivity.class, indexEntry(4)).setup().get();
		ListView list = ask.findViewById(R.id.askfriend_listview);
		String[] names = { "微信好友", "新浪微博", "腾讯微博", "QQ好友", "QQ空间", "微信朋友圈" };
		int[] icons = { R.drawable.logo_wechat, R.drawable.logo_sinaweibo, R.drawable.logo_tencentweibo,
				R.drawable.logo_qq, R.drawable.logo_qzone, R.drawable.logo_wechatmoments };
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], text(row, R.id.simpleiv_tv));
			ImageView icon = row.findViewById(R.id.simpleiv_iv);
			// The shadow records which drawable resource created each icon, so icons are compared
			// by resource id.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	/** 平台地理编码器：认得一个地址 */
	@Implements(Geocoder.class)
	public static class KnownPlace {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			Address a = new Address(Locale.CHINA);
			a.setLatitude(25.0418);
			a.setLongitude(121.546);
			return name.equals("台北市大安区忠孝东路四段") ? Collections.singletonList(a) : Collections.<Address>emptyList();
		}
	}

	@Test
	@Config(shadows = KnownPlace.class)
	public void coordinatePickerFindsAddressTakesDraggedMarkerAndHandsLngLatBack() {
		// from holds the screen class to return to, and address is the text to geocode.
		Intent start = new Intent(ctx, LocationLngLatActivity.class).putExtra("from", OpenShopActivity.class)
				.putExtra("address", "台北市大安区忠孝东路四段");
		LocationLngLatActivity picker = Robolectric.buildActivity(LocationLngLatActivity.class, start).setup().get();
		picker.findViewById(R.id.lnglat_geocoder_bt).performClick();
		MapView map = picker.findViewById(R.id.lnglat_mapView);
		// The picker shows longitude first and latitude second.
		assertTrue(waitFor(() -> "121.546,25.0418".equals(text(picker, R.id.lnglat_tv))
				&& markerAt(map, 25.0418, 121.546) != null));
		View marker = markerAt(map, 25.0418, 121.546);
		// Dragging from the marker's centre 60 px right and 40 px down should raise longitude and
		// lower latitude, which the last assertion checks.
		float x = marker.getX() + marker.getWidth() / 2f, y = marker.getY() + marker.getHeight() / 2f;
		drag(map, x, y, x + 60, y + 40);
		String dragged = text(picker, R.id.lnglat_tv);
		assertNotEquals("121.546,25.0418", dragged);
		// The back button starts the screen named in from, passing the displayed text as lnglat.
		picker.findViewById(R.id.layout_header_left_iv).performClick();
		Intent back = shadowOf(picker).getNextStartedActivity();
		assertEquals(OpenShopActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(dragged, back.getStringExtra("lnglat"));
		String[] lngLat = dragged.split(",");
		assertTrue(dragged, Double.parseDouble(lngLat[0]) > 121.546 && Double.parseDouble(lngLat[1]) < 25.0418);
	}
}
