/*
 * Resolves a location to an administrative Area and looks up shops for an Area through the LBS
 * service. getNearArea walks three levels: it picks the nearest city, then the nearest town in it,
 * then the nearest area in that town. It stamps each pick with its level (1, 2 or 3), and
 * searchByArea sends that level with the id. The shared instance keeps the Context from the first
 * getLbsEngine call.
 */
package com.pritaria.buy.engine;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.service.IAreaService;
import com.pritaria.buy.service.ILbsService;
import com.pritaria.buy.service.impl.AreaServiceImpl;
import com.pritaria.buy.service.impl.LbsServiceImpl;

import java.util.List;

public class LBSEngine {
	private OnLbsSearchListener listener;
	private static volatile LBSEngine lbsEngine = null;
	private Context context;

	public LBSEngine(Context context) {
		this.context = context;
	}

	/**
	 * 单例实现
	 */
	public static LBSEngine getLbsEngine(Context context) {
		// The Context passed on later calls is ignored once the instance exists.
		if (lbsEngine == null) {
			synchronized (LBSEngine.class) {
				if (lbsEngine == null) {
					lbsEngine = new LBSEngine(context);
				}
			}
		}
		return lbsEngine;
	}

	public OnLbsSearchListener getListener() {
		return listener;
	}

	public void setListener(OnLbsSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * 根据定位信息的地区查询附件店铺信息
	 * 
	 * @param area
	 */
	public List<Shop> searchByArea(Area area) {
		ILbsService lbsService = new LbsServiceImpl();
		// The id and level are passed as strings, so the level set by getNearArea decides which
		// tier the service searches.
		return lbsService.getSearchShopLbs(area.getId() + "",
				area.getLevel() + "");
	}

	/**
	 * 取第一个城市下第一个区县中的第一个区域
	 */
	public Area getFirstArea() {
		// This takes index 0 at every tier with no distance check, so it fails if any tier returns
		// an empty list.
		IAreaService areaService = new AreaServiceImpl(context);
		List<Area> citys = areaService.getCityList(null);
		List<Area> twons = areaService.getTwonList(citys.get(0).getId(), 2,
				null);
		List<Area> areas = areaService.getTwonList(twons.get(0).getId(), 3,
				null);
		return areas.get(0);
	}

	/**
	 * 根据定位坐标逐级查找最近的区域
	 */
	public Area getNearArea(LatLng l) {
		IAreaService areaService = new AreaServiceImpl(context);
		List<Area> citys = areaService.getCityList(null);
		Area nCity = conpareArea(citys, l);
		nCity.setLevel(1);
		List<Area> twons = areaService.getTwonList(nCity.getId(), 2, null);
		Area nTwon = conpareArea(twons, l);
		nTwon.setLevel(2);
		List<Area> areas = areaService.getTwonList(nTwon.getId(), 3, null);
		// If the chosen town has no level-3 children, the town itself, stamped with level 2, is
		// returned.
		Area nArea = nTwon;
		if (areas.size() > 0) {
			nArea = conpareArea(areas, l);
			nArea.setLevel(3);
		}
		return nArea;
	}

	/**
	 * This is a linear scan keeping the area with the smallest straight-line distance to l. Only
	 * distances below the starting bound count, so it returns null for an empty list or when every
	 * area is at least that far.
	 */
	public Area conpareArea(List<Area> areas, LatLng l) {
		double disM = 1888853.8;
		Area near = null;
		for (Area area : areas) {
			double lat = area.getLat();
			double lng = area.getLng();
			LatLng latLng = new LatLng(lat, lng);
			float d = AMapUtils.calculateLineDistance(l, latLng);
			if (d < disM) {
				disM = d;
				near = area;
			}
		}
		return near;
	}

	public interface OnLbsSearchListener {
		/**
		 * 
		 * @param shops
		 *            店铺信息
		 * @param rowCount
		 *            店铺条数
		 */
		public void onLbsSearched(List<Shop> shops, int rowCount);
	}
}
