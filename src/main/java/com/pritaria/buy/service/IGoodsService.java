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
	List<Goods> getGoodsListByShopAndTypes(Condiction condiction, int number) throws Exception;
	Goods getGoodDetaile(int shopId, int goodsId, int number) throws Exception ;
	List<Goods> getOneLevelGoodsList(int pageSize, int pageNumber, int shopId) throws Exception;
	List<Goods> getThreeLevelGoodsList(int pageSize, int pageNumber, int shopId) throws Exception;
	List<Types> search(String shopName,  Area area) throws Exception;
	List<Brand> getBrandList(Integer shopId,Integer oneType, String attId, Integer pageSize) throws Exception;
	List<String> getAttValueList(String attId);
	List<Goods> searchGoods(String brandId,String shopId) throws Exception;
	
	Bundle getPriceIdAndCount(String attValue);
	Bundle getCount(int oneType,  String brandId) throws Exception;
	
	
}
