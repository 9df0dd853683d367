/*
 * Declares order operations tied to a user session: creating one or many orders, with two batch
 * variants that return the created Order list instead of a boolean, deleting, listing by type,
 * detail, returns with a message, payment, comments, and building order info or a transaction
 * string before checkout. Most calls pass both sessionId and certCode, while queryOrder,
 * addComment and the second getTn overload take the session without a certCode. The two getTn
 * overloads differ only by parameters, so callers choose one by the arguments they hold.
 */
package com.pritaria.buy.service;

import com.pritaria.buy.bean.Order;

import java.util.List;

public interface IOrderService {
	//生成订单
	public boolean addOrder(Order order, String sessionId, String certCode) throws Exception;
	//生成订单
	public boolean addOrder(List<Order> orders, String sessionId, String certCode) throws Exception;
	//生成订单(直接支付)
	public List<Order> addOrder1(List<Order> orders, String sessionId, String certCode) throws Exception;
	//生成订单(亿场)
	public List<Order> addOrder2(List<Order> orders, String sessionId, String certCode) throws Exception;
	//删除订单
	public boolean delOrder(int orderId, String sessionId, String certCode) throws Exception;
	//订单查询
	public List<Order> queryOrder(String sessionId, int type) throws Exception;
	//订单详情
	public Order queryDetail(String orderId, String sessionId, String certCode) throws Exception;
	//订单退货
	public boolean returnOrder(String sessionId, String certCode, String orderId,String msg) throws Exception;
	//支付
	public boolean payOrder(String orderId, float price, String sessionId, String certCode) throws Exception;
	//评价
	public boolean addComment(String sessionId, Order order, String comment) throws Exception;
	//生成订单信息（亿场）
	public String sendOrderInfo(String sessionId, String certCode, List<Order> orders) throws Exception;
	//获取亿场交易凭证
	public String getTn(String certCode,String sessionId,List<Order> orders) throws Exception;
	/**
	 * 支付宝回调
	 * @param orderCode
	 * @param price
	 * @param desc
	 * @param sessionId
	 * @return
	 * @throws Exception
	 */
	public String getTn(String orderCode,double price,String desc,String sessionId) throws Exception;
}
