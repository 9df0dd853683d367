/*
 * Holds app-wide constants and shared mutable state: server base URLs, builders for image URLs,
 * image-loader display options and a map from currency code to symbol. Each image URL builder
 * joins URL, a folder, a prefix, the given id and a file suffix. The fields order, locationLatLng
 * and shops are public, mutable and static, so any code can read or overwrite them, and none of
 * them is set here.
 */
package com.pritaria.buy;

import com.amap.api.maps.model.LatLng;
import com.pritaria.buy.bean.Order;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.utils.ServerAddress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;

public class Constant {

	public static class Config {
		public final static boolean DEVELOPER_MODE = false;
	}

	public static final String GYBY_WEBVIEW_URL = ServerAddress.of("http://203.0.113.1/");
	/**
	 * Ends with "type=", so callers append the type value to form a complete download link.
	 */
	public static final String GYBY_DOWN_FILE = GYBY_WEBVIEW_URL
			+ "ServiceDemo/file/download.do?type=";

	// 金融业务代码
	public static final String CN_YWBS = "302301";
	public static final String TW_YWBS = "302302";

	// 图片基url
	public static final String GYBY_HEAD_URL = ServerAddress.of("http://203.0.113.2/ServiceDemo/img/finance/head/");
	public static final String URL = ServerAddress.of("http://203.0.113.2/ServiceDemo/img/");
	public static final String SUF_FIX = ".png";
	public static final String GOOD_SUF_FIX = ".jpg";

	// 品牌 bm_+id
	public static final String LBS_BRAND_PRE_FIX = "bm_";

	// 类目
	public static final String TYPE_PRE_FIX = "oc_";
	public static final String THREE_TYPE_PRE_FIX = "c_";

	// 商户
	public static final String SHOP_PRE_FIX = "b_";

	// 商品
	public static final String GOODS_PRE_FIX = "t1_";
	public static final String GOODS_BIG_PRE_FIX = "t";

	public static final String GYBY_URL = "gyby_url";

	// 品牌大图
	public static String getBrandUrl(String brandid) {
		// Example: brandid "12" gives URL + "brand/12.png". String.concat throws
		// NullPointerException on a null id, and the same holds for every builder below.
		return URL.concat("brand/").concat(brandid).concat(SUF_FIX);
	}

	// 一级类目
	public static String getOneTypeUrl(String typeid) {
		// Example: typeid "5" gives URL + "class/oc_5.png". getThreeTypeUrl differs only in using
		// the "c_" prefix.
		return URL.concat("class/").concat(TYPE_PRE_FIX).concat(typeid).concat(SUF_FIX);
	}

	// 三级类目
	public static String getThreeTypeUrl(String typeid) {
		return URL.concat("class/").concat(THREE_TYPE_PRE_FIX).concat(typeid).concat(SUF_FIX);
	}

	// 商品
	public static String getProductUrl(String productid, int index) {
		// Example: productid "88" and index 2 give URL + "prod/t2_88.jpg". Index 1 yields the same
		// "t1_" form as GOODS_PRE_FIX.
		return URL.concat("prod/").concat(GOODS_BIG_PRE_FIX).concat(Integer.toString(index))
				.concat("_").concat(productid).concat(GOOD_SUF_FIX);
	}

	// 商户URL
	public static String getlbsShopUrl(String shopfatherid) {
		// Map images use the "bm_" prefix under bus/map/, while getShopUrl uses "b_" under
		// bus/local/ for the same id.
		return URL.concat("bus/map/").concat(LBS_BRAND_PRE_FIX).concat(shopfatherid).concat(SUF_FIX);
	}

	public static String getShopUrl(String shopfatherid) {
		return URL.concat("bus/local/").concat(SHOP_PRE_FIX).concat(shopfatherid).concat(SUF_FIX);
	}

	public static Order order;

	/**
	 * All four option sets show placeholders while loading, for an empty URI and on failure.
	 * options1 and options3 use the default head image for all three, and options3 also turns off
	 * both memory and disk caching.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
			.cacheOnDisk(true).build();
	public static DisplayImageOptions options1 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_default_head)
			.showImageForEmptyUri(R.drawable.ic_default_head)
			.showImageOnFail(R.drawable.ic_default_head).cacheInMemory(true)
			.cacheOnDisk(true).build();
	public static DisplayImageOptions options2 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.progress)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
			.cacheOnDisk(true).build();
	public static DisplayImageOptions options3 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_default_head)
			.showImageForEmptyUri(R.drawable.ic_default_head)
			.showImageOnFail(R.drawable.ic_default_head).cacheInMemory(false)
			.cacheOnDisk(false).build();

	public static final String[] IMAGES = new String[] {};
	public static LatLng locationLatLng;// 定位经纬度

	public static List<Shop> shops;

	/**
	 * Keys are the codes "1" to "9". A lookup with any other code returns null.
	 */
	public static HashMap<String, String> currencyFLag = new HashMap<String, String>();

	static {
		currencyFLag.put("1", "¥"); // 人民币
		currencyFLag.put("2", "HK$"); // 港币
		currencyFLag.put("3", "NT＄"); // 台币
		currencyFLag.put("4", "J￥"); // 日元
		currencyFLag.put("5", "₩"); // 韩元
		currencyFLag.put("6", "A$"); // 澳元
		currencyFLag.put("7", "S$"); // 新加坡元
		currencyFLag.put("8", "£"); // 英镑
		currencyFLag.put("9", "$"); // 美元
	}
}
