/*
 * Wraps the area database DAO for area lookups. City and town lists are fetched with a fixed
 * argument of 1, and the level helpers either normalize an Area's level or check it, changing the
 * passed objects in place.
 */
package com.pritaria.buy.service.impl;

import android.content.Context;

import com.pritaria.buy.dao.IAreaDao;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.dao.impl.db.AreaDbDaoImpl;
import com.pritaria.buy.service.IAreaService;

import java.util.List;
import java.util.Map;

public class AreaServiceImpl implements IAreaService{

	private IAreaDao areaDao;
	private Context context;
	public AreaServiceImpl(Context context){
		this.context = context;
		this.areaDao = new AreaDbDaoImpl(context);
	}
	
	@Override
	public List<Area> getCityList(String ywbs) {
		return areaDao.getCityList(1,ywbs);
	}

	/**
	 * Clamps level to 2 or 3 before querying: for example 0 or 2 become 2, while 3 or 7 become 3.
	 */
	@Override
	public List<Area> getTwonList(int mark,int level, String ywbs) {
		if(level<=2){
			level = 2;
		}else{
			if(level>2){
				level = 3;
			}
		}
		return areaDao.getTwon(mark, 1,level,ywbs);
	}

	@Override
	public Area getAreaById(int id) {
		return areaDao.getAreaById(id);
	}

	@Override
	public Map<Integer, Area> getLevelArea(int id) {
		return null;
	}

	/**
	 *二级
	 */
	@Override
	public Area getArea2Level(Area currentArea) {
		// Looks one step up the tree. A missing parent, or a parent whose father is 0, makes this
		// area level 2 itself; otherwise the parent is relabelled level 2 and returned instead.
		if(currentArea.getLevel()!=2){
			Area fatherArea = areaDao.getAreaById(currentArea.getFather());
			if(fatherArea!=null){
				if(fatherArea.getFather()==0){
					currentArea.setLevel(2);
				}else{
					fatherArea.setLevel(2);
					return fatherArea;
				}
			}else{
				currentArea.setLevel(2);
			}
		}
		return currentArea;
	}

	@Override
	public Area getArea3Level(Area currentArea) {
		// Only an area already at level 3 passes through; any other level gives null.
		if(currentArea.getLevel()!=3){
			return null;
		}
		return currentArea;
	}
	

}
