/*
 * Declares goods queries: serves per shop, goods by shop and type under a Condiction with a flag,
 * goods detail, goods lists for type levels one and three within an area, type search by name and
 * area, brands, and goods search inside one shop. Two helpers read an attribute value string, one
 * into a list of strings and one into an Android Bundle, while getCount builds a Bundle from a gId
 * and attId and may throw.
 */
package com.pritaria.buy.service;

import android.os.Bundle;

import com.pritaria.buy.bean.Condiction;
import com.pritaria.buy.bean.Serve;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.dao.domain.Brand;
import com.pritaria.buy.dao.domain.Goods;
import com.pritaria.buy.dao.domain.Types;

import java.util.List;

public interface IGoodsService {

	List<Serve> getServeList(Integer shopId) throws Exception;
	List<Goods> getGoodsListByShopAndTypes(Condiction condiction, int flag) throws Exception;
	Goods getGoodDetaile(int shopId, int goodsId, int gId) throws Exception ;
	List<Goods> getOneLevelGoodsList(int classId, int areaId, int localType) throws Exception;
	List<Goods> getThreeLevelGoodsList(int classId, int areaId, int localType) throws Exception;
	List<Types> search(String goodsName,  Area area) throws Exception;
	List<Brand> getBrandList(Integer classId,Integer shopId, String name, Integer classType) throws Exception;
	List<String> getAttValueList(String attValue);
	List<Goods> searchGoods(String shopId,String key) throws Exception;
	
	Bundle getPriceIdAndCount(String attValue);
	Bundle getCount(int gId,  String attId) throws Exception;
	
	
}
