package com.pritaria.buy.dao;

import com.pritaria.buy.bean.Serve;

import java.util.List;

/**
 * Saves and queries service entries, optionally filtered by a list of ids.
 */
public interface IServeDao {
	
	/**
	 * 保存服务列表
	 * @param serveList
	 */
	public void save(List<Serve> serveList);
	
	/**
	 * 查询所有的服务
	 * @return
	 */
	public List<Serve> getAllServeList();
	
	/**
	 * 查询服务列表
	 * @param idList 服务ID集合
	 * @return
	 */
	public List<Serve> getServeListByIdList(List<Integer> idList);
}
