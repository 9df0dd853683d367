package com.pritaria.buy.service;

import com.pritaria.buy.bean.Order;

import java.util.List;

public interface IOrderService {
	//生成订单
	public boolean addOrder(Order orders, String orderNo, String userId) throws Exception;
	//生成订单
	public boolean addOrder(List<Order> orders, String orderNo, String userId) throws Exception;
	//生成订单(直接支付)
	public List<Order> addOrder1(List<Order> orders, String orderNo, String userId) throws Exception;
	//生成订单(亿场)
	public List<Order> addOrder2(List<Order> orders, String orderNo, String userId) throws Exception;
	//删除订单
	public boolean delOrder(int userId, String orderNo, String orderId) throws Exception;
	//订单查询
	public List<Order> queryOrder(String userId, int orderType) throws Exception;
	//订单详情
	public Order queryDetail(String userId, String orderId, String sessionId) throws Exception;
	//订单退货
	public boolean returnOrder(String orderId, String reason, String userId,String count) throws Exception;
	//支付
	public boolean payOrder(String userId, float money, String orderNo, String passWord) throws Exception;
	//评价
	public boolean addComment(String userId, Order order, String content) throws Exception;
	//生成订单信息（亿场）
	public String sendOrderInfo(String userId, String orderNo, List<Order> orders) throws Exception;
	//获取亿场交易凭证
	public String getTn(String mode,String orderNo,List<Order> orders) throws Exception;
	/**
	 * 支付宝回调
	 * @param tn
	 * @param summery
	 * @param subject
	 * @param body
	 * @return
	 * @throws Exception
	 */
	public String getTn(String tn,double summery,String subject,String body) throws Exception;
}
