package com.pritaria.buy.dao;

import com.pritaria.buy.dao.domain.Channel;

import java.util.List;

/**
 * 渠道操作相关的接口类
 *
 */
public interface IChannelDao {
	
	/**
	 * 获取渠道
	 * @param id
	 * @return
	 */
	public Channel getChannel(int id);
	
	/**
	 * 根据商品查询所有出售该商品的渠道信息
	 * @param gId 商品ID
	 * @return
	 */
	public List<Channel> getChannelListByGoodId(int gId);
}
