package com.pritaria.buy.service;

import com.pritaria.buy.bean.Comment;
import com.pritaria.buy.bean.Page;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.dao.domain.Channel;

import java.util.List;

public interface IChannelService {
	
	Page<Shop> search(int typesId, int channelId, String channelName, int sort) throws Exception;
	
	List<Channel> getChannelListByGoodId(String goodId, String areaType, int channelLevel, List<Integer> channelIds) throws Exception;
	
	Channel getChannelById(int channelId);

	Shop getPreferenGoods(String areaType) throws Exception;

	List<Comment> queryShopComment(String shopId) throws Exception;
}
