package com.pritaria.buy.dao;

import com.pritaria.buy.dao.domain.Area;

import java.util.List;
import java.util.Map;

/**
 * 社区、城市操作接口
 *
 */
public interface IAreaDao {

	/**
	 * 获取直辖城市，一般用于首次进入
	 * @param visiable 可见标记(0：服务器设置为不可见，一般不使用。1：默认可见)
	 * @param flag 业务标志,某些功能可能仅仅适用于某些地区（可以为null）
	 * @return
	 */
	public List<Area> getCityList(int visiable, String flag);
	
	/**
	 * 获取下级城市
	 * @param mark 上级城市id
	 * @param visiable 可见标记(0：服务器设置为不可见，一般不使用。1：默认可见)
	 * @param level 城市级别，1为直辖城市
	 * @param flag 业务标志,某些功能可能仅仅适用于某些地区（可以为null）
	 * @return
	 */
	public List<Area> getTwon(int mark,int visiable, int level, String flag);
	
	/**
	 * Looks up one area by id. The database implementation returns null when no row matches and
	 * when reading fails.
	 */
	public Area getAreaById(int id);
	
	public Map<Integer, Area> getLevelArea(int id);
	
	/**
	 * 模糊查询
	 * @param key
	 * @return
	 */
	public List<Area> fuzzyQuery(String key);
}
