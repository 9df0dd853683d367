/*
 * Declares shop and channel queries: a paged shop search from a start position, channels for a
 * goods id within an area and serve list, lookup by id, and a shop's preferential goods and
 * comments.
 */
package com.pritaria.buy.service;

import com.pritaria.buy.bean.Comment;
import com.pritaria.buy.bean.Page;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.dao.domain.Channel;

import java.util.List;

public interface IChannelService {
	
	Page<Shop> search(int areaId, int localType, String shopName, int start) throws Exception;
	
	List<Channel> getChannelListByGoodId(String goodId, String areaId, int areaType, List<Integer> serves) throws Exception;
	
	Channel getChannelById(int channelId);

	Shop getPreferenGoods(String shopId) throws Exception;

	List<Comment> queryShopComment(String shopId) throws Exception;
}
