package com.pritaria.buy.dao;

import com.pritaria.buy.dao.domain.Goods;

import java.util.List;

/**
 * Paged goods lookup: first is a row offset and max caps the count.
 */
public interface IGoodsDao {

	/**
	 * 获取商品列表
	 * @param typesId 所属分类ID
	 * @param first 第一个记录的位置
	 * @param max 最多返回记录数
	 * @return
	 */
	public List<Goods> getGoodsList(int typesId, int first, int max);
}
