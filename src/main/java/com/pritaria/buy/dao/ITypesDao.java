package com.pritaria.buy.dao;

import com.pritaria.buy.dao.domain.Types;

import java.util.List;

public interface ITypesDao {
	/**
	 * Interface fields are implicitly public, static and final, so every implementation sees this
	 * same 0.
	 */
	public final static int LEVEL = 0;
	
	/**
	 * 获取所有一级分类
	 * @param flag 业务标识
	 * @return
	 */
	public List<Types> getAllOneLevel(String flag);
	
	/**
	 * 获取下级分类
	 * @param fatherId 父级分类
	 * @return
	 */
	public List<Types> getTypes(int fatherId);
	
	public Types getTypesById(int id);
	
	/**
	 * Takes the child's id and returns its parent type, not the type itself.
	 */
	public Types getFatherTypes(int id);
	
	/**
	 * 获取某一个分类
	 * @param id
	 * @return
	 */
	public Types getOneTypes(int id);
	
	/**
	 * 根据ID查询分类
	 * @param idList
	 * @return
	 */
	public List<Types> getTypesByIdLIst(List<Integer> idList);

}
