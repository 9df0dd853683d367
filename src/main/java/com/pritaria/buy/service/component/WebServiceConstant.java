/*
 * Collects constants for the SOAP layer: endpoint URLs built by appending service paths to a base
 * resolved through ServerAddress.of, the request timeout, and the keys and status codes used when
 * building requests and reading replies.
 */
package com.pritaria.buy.service.component;

import com.pritaria.buy.utils.ServerAddress;

public class WebServiceConstant {

	/**
	 * The base ends in a slash so each endpoint below can append its path directly.
	 */
	public static final String IP=ServerAddress.of("http://203.0.113.10/");
	public static final String prodQueryWSDL=IP+"ServiceDemo/service/androidProdQuery?wsdl";//商品查询
	public static final String userADIWSDL=IP+"ServiceDemo/service/androidUserADI?wsdl";//手机ADIService
	public static final String prodADUWSDL=IP+"ServiceDemo/service/androidProdADU?wsdl";//手机商品ADU
	public static final String userQuery=IP+"ServiceDemo/service/androidUserQuery?wsdl";//用户登陆，注册,验证码，忘记密码
	public static final String CONSTANT="content";
	
	/**
	 * Milliseconds, passed to HttpTransportSE in WebServiceComponent.prepared, so each call waits
	 * up to five seconds.
	 */
	public static final int TIMEOUT=5000;
	//返回值DOM对象
	public static final String FIELD="F";
	public static final String DATA="D";
	//公共变量符对象
	public static final String STATU="statu";			//状态码
	public static final String CERTCODE_ERROR="1000";	//验证码错误
	public static final String OPCODE_ERROR="1001";		//用户操作码错误
	public static final String OP_OK="1007";			//操作成功
	public static final String ERROR="0x2222";			//未知错误
	public static final String SERVER_ERROR="0x12345";	//服务器链接错误
	public static final String OPERCODE="operCode";		//操作码
	public static final String SER_CODE="serCode";		//时间戳
	public static final String SUM_PRICE="sumPrice";	//订单总价
	//操作码
	public static final String P="p";
	public static final String GOOD_ID="prodId";//商品Id
	public static final String BUSID="busId";//商铺ID
	public static final String PID="pId";//父id
	public static final String RESID="resId";
	public static final String PRICE="price";
	public static final String GID="gId";
	public static final String FATHER="father";
	public static final String GOODNAME="name";
	public static final String  COND="cond";
	public static final String SHOPID="shopId";
	public static final String BRANDID="brandId";
	public static final String GOODPRICE="goodPrice";
	public static final String SENDCOST="sendCost";
	public static final String COUNT="count";
	public static final String START="start";
	public static final String PAGESIZE="pageSize";
	public static final String CLASSID="classId";
	public static final String SERV="serv";
	public static final String SHOPINGS="shopings";
	public static final String LOCALTYPE="localType";
	public static final String LOCALTYPE1="areaType";
	public static final String GOODATT="goodArr";
	public static final String ATTID="attId";
	public static final String ATT_GROUP="groupV";
	public static final String SHOPLOCAL="shopLocal";
	public static final String SHOPLOCAL1="area";
	public static final String SHOPNAME="shopName";
	public static final String CLASSTYPE="classType";
}
