/*
 * Declares area lookups: city and town lists filtered by ywbs, parent resolution at levels two and
 * three, lookup by id, and a level map.
 */
package com.pritaria.buy.service;

import com.pritaria.buy.dao.domain.Area;

import java.util.List;
import java.util.Map;

public interface IAreaService {

	List<Area> getCityList(String ywbs);
	
	List<Area> getTwonList(int mark, int level,String ywbs);
	
	Area getArea3Level(Area area);
	
	Area getArea2Level(Area area);
	
	Area getAreaById(int areaId);
	
	Map<Integer, Area> getLevelArea(int level);
}
