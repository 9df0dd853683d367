/*
 * Checks two rules the map home screen relies on: how LBSEngine picks the nearest area, and how
 * PoiOverlay groups shops onto markers. LBSEngine walks down from the nearest city to a town and
 * then to an area. The first test also edits the local area database between lookups, so its later
 * assertions depend on that deletion having happened. The overlay test counts marker views and
 * collects marker clicks to see how many markers exist and which shops each one carries.
 */
package com.pritaria.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.engine.LBSEngine;
import com.pritaria.buy.overlay.PoiOverlay;
import com.pritaria.buy.service.impl.AreaServiceImpl;
import com.pritaria.buy.utils.LocalDisplay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** 地图首页依赖的规则：最近的地区（LBSEngine）、同一坐标的店铺合为一个 Marker（PoiOverlay） */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

	private Context ctx;

	@Before
	public void setUp() {
		TestServer.get(); // 地区表第一次使用时从服务器下载
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Sets only id and coordinates, so two areas built from the same point are exactly as near as
	 * each other.
	 */
	private static Area area(int id, double lat, double lng) {
		Area a = new Area();
		a.setId(id);
		a.setLat(lat);
		a.setLng(lng);
		return a;
	}

	@Test
	public void nearestAreaIsNearestCityThenTownThenAreaWithinReach() {
		LBSEngine lbs = new LBSEngine(ctx);
		Area a = lbs.getNearArea(new LatLng(39.99, 116.335));
		assertEquals("五道口", a.getName());
		assertEquals(3, a.getLevel());
		assertEquals("张江", lbs.getNearArea(new LatLng(31.21, 121.58)).getName());
		assertEquals("三里屯", lbs.getFirstArea().getName());

		// Deletes every row whose father is 302 straight from the database file the engine reads,
		// so the next lookup finds no child under that town and must stop at level 2.
		SQLiteDatabase db = ctx.openOrCreateDatabase("djy_area.db", 0, null);
		db.execSQL("delete from djy_area where father = ?", new Object[] { 302 });
		db.close();
		Area town = lbs.getNearArea(new LatLng(25.027, 121.544)); // 大安区下没有商圈了
		assertEquals("大安区", town.getName());
		assertEquals(2, town.getLevel());

		// The test expects null for a point far from every city in the full city list.
		assertNull(lbs.conpareArea(new AreaServiceImpl(ctx).getCityList(null), new LatLng(48.85, 2.35)));
		Area first = area(1, 25.0, 121.5), second = area(2, 25.0, 121.5);
		assertSame(first, lbs.conpareArea(Arrays.asList(first, second), new LatLng(25.01, 121.5))); // 一样近：取先出现的
		// With the order swapped the result swaps too, so ties follow list order and not id.
		assertSame(second, lbs.conpareArea(Arrays.asList(second, first), new LatLng(25.01, 121.5)));
	}

	/**
	 * The shop id doubles as its name, so marker titles and grouped lists can be checked against
	 * the letters.
	 */
	private static Shop shop(String name, double lat, double lng) {
		Shop s = new Shop();
		s.setShopId(name);
		s.setFather("1");
		s.setShopName(name);
		s.setLat(lat);
		s.setLng(lng);
		return s;
	}

	/**
	 * Every ImageView child of the map view is counted as a marker.
	 */
	private static List<View> markers(MapView map) {
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i) instanceof ImageView)
				list.add(map.getChildAt(i));
		return list;
	}

	@Test
	public void overlayPutsShopsOfOnePointOnOneMarker() {
		LocalDisplay.init(ctx);
		MapView map = new MapView(ctx);
		List<Marker> tapped = new ArrayList<Marker>();
		// List.add returns true, so every click reaches the listener and is recorded in tap order.
		map.getMap().setOnMarkerClickListener(tapped::add);
		// A and C share a point and B lies 0.1 degrees north, so the overlay should make two
		// markers.
		Shop a = shop("A", 25.0, 121.5), b = shop("B", 25.1, 121.5), c = shop("C", 25.0, 121.5);
		PoiOverlay overlay = new PoiOverlay(map.getMap(), Arrays.asList(a, b, c));
		overlay.addToMap(ctx, 1);
		for (View m : markers(map))
			m.performClick();
		assertEquals(2, tapped.size());
		// The shared marker takes the first shop's name and holds its shops in input order.
		assertEquals("A", tapped.get(0).getTitle());
		assertEquals(Arrays.asList(a, c), tapped.get(0).getObject());
		assertEquals(Collections.singletonList(b), tapped.get(1).getObject());
		assertEquals(25.1, tapped.get(1).getPosition().latitude, 0);
		// After removal no marker view may be left on the map.
		overlay.removeFromMap();
		assertEquals(0, markers(map).size());
	}
}
