/*
 * Declares account operations: verification codes, registration, login, session expiry checks,
 * profile edits for nickname, sex and area, password change and reset, receiver addresses,
 * favourite goods, a version lookup and a projectApp call. Writes usually take both sessionId and
 * certCode, while reads such as getUserInfo, getAddList and getDefaultAdd take only the session.
 * Every method may throw, so callers must handle failure as well as a false or null result.
 */
package com.pritaria.buy.service;

import com.pritaria.buy.bean.Product;
import com.pritaria.buy.bean.ReceiverAddress;
import com.pritaria.buy.bean.User;
import com.google.gson.JsonObject;

import java.util.List;

public interface IUserService {
	/**
	 * The receiver address writes here return only success or failure, so callers reload the list
	 * through getAddList to see the change.
	 */
	boolean setDefaultAdd(String addressId, String sessionId, String certCode) throws Exception;
	boolean delReceiveProAdd(String addressId, String sessionId, String certCode) throws Exception;
	boolean addReceiveProAdd(ReceiverAddress receiverAddress, String sessionId, String certCode) throws Exception;
	boolean updateReceiveProAdd(ReceiverAddress receiverAddress, String sessionId, String certCode)  throws Exception;
	User getUserInfo(String sessionId) throws Exception;
	/**
	 * Returns a raw Gson JsonObject rather than a bean, so callers read its fields by key.
	 */
	JsonObject getVersion() throws Exception;
	//发送校验码
	public boolean sendCapt(String mobile) throws Exception;
	//校验验证码是否有效
	public boolean checkMcapt(String mobile,String captcha) throws Exception;
	//注册
	public String register(User customer) throws Exception;
	//登陆
	public User login(User customer) throws Exception;
	//判断session是否过期
	public boolean sessionIsOutOfData(String sessionId) throws Exception; 
	//修改昵称
	public boolean modifyNickName(String nickName,String sessionId,String certCode)  throws Exception;
	//修改性别
	public boolean modifySex(String sex,String sessionId,String certCode)  throws Exception;
	//修改所在地区
	public boolean modifyArea(int areaId,String sessionId,String certCode)  throws Exception;
	//修改密码
	public boolean mpdifyPad(String sessionId,String mcapt,String password,String mobile)  throws Exception;
	//获取用户信息(Customer)
	public User getUserDetailInfo(String sessionId)  throws Exception;
	//获取收货地址列表
    public List<ReceiverAddress> getAddList(String sessionId) throws Exception;
    //获取用户收藏的商品列表
    public List<Product> getFavoriteGoodsList(String sessionId,int start) throws Exception;
    //删除商品收藏（批量）
    public boolean delFavoriteGoods(String sessionId,String certCode,int gStoreId) throws Exception;
    //添加商品收藏
	public boolean favoriteGoods(String sessionId, String certCode, int gId,String desc) throws Exception;
	//检测商品是否可收藏
	public int checkGoodIsCollection(int gId,String sessionId) throws Exception;
	//忘记密码
	public boolean forgetPwd(String mobile,String mcapt,String password,String certCode) throws Exception;
	/**
	 * Returns nothing, so a caller learns of failure only through a thrown exception.
	 */
	public void projectApp(String certCode,String content) throws Exception;
	
	/**
	 * Takes only the session, unlike the address writes above that also need a certCode.
	 */
	public ReceiverAddress getDefaultAdd(String sessionId) throws Exception;
}
