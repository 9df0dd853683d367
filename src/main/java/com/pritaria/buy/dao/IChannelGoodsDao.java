package com.pritaria.buy.dao;

import java.util.List;

/**
 * Maps a goods id to the ids of the channels selling it.
 */
public interface IChannelGoodsDao {
	/**
	 * 根据商品ID查询相关渠道
	 * @param gId 商品ID
	 * @return
	 */
	public List<Integer> getAllChannelByGoodId(int gId);
	
}
