/*
 * Holds order state in one shared instance plus several static lists, and turns the orders in
 * payOrders into rows for display. getOrderItemList emits four items per order: a header, the
 * shop, a Coast cost breakdown and the Integer 1. initOrder replaces the instance's order list
 * with a server query and gives each order fixed prices, a default delivery serve and a default
 * pay model. It also appends the three serve options and two pay models to the order's shop. The
 * static lists are shared by every caller, apart from this instance.
 */
package com.pritaria.buy.engine;

import android.content.Context;

import com.pritaria.buy.bean.Order;
import com.pritaria.buy.bean.PayModel;
import com.pritaria.buy.bean.Serve;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.service.impl.OrderServiceImpl;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderManager {
	private static volatile OrderManager orderManager;
	public static Order order;
	public static List<Order> payOrders = new ArrayList<Order>();
	public static List<Order> temporders = new ArrayList<Order>();
	public static List<Order> tempoldorders = new ArrayList<Order>();
	private List<Order> orders = new ArrayList<Order>();
	public List<Object> itemList = new ArrayList<Object>();

	private OrderManager() {
	}

	public static OrderManager getInstance() {
		if (orderManager == null) {
			synchronized (OrderManager.class) {
				if (orderManager == null) {
					orderManager = new OrderManager();
				}
			}
		}
		return orderManager;
	}

	/**
	 * 推送订单到服务器
	 * 
	 * @return
	 * @throws Exception
	 */
	public boolean pushOrders(Context context, String sessionId,
			String certCode, List<Order> os) throws Exception {
		// A new service object is made per call, and any exception it throws goes to the caller.
		OrderServiceImpl orderService = new OrderServiceImpl(context);
		return orderService.addOrder(os, sessionId, certCode);
	}

	/**
	 * 拉取服务器上的订单信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<Order> pullOrders(Context context, String sessionId)
			throws Exception {
		OrderServiceImpl orderService = new OrderServiceImpl(context);
		return orderService.queryOrder(sessionId, 1);
	}

	/**
	 * 
	 * @return the orders
	 */

	public List<Order> getOrders() {
		return orders;
	}

	/**
	 * @param orders
	 *            the orders to set
	 */
	public void setOrders(List<Order> orders) {
		// The given list is kept by reference, so a later clear() also empties the caller's list.
		this.orders = orders;
	}

	public void clear() {
		this.itemList.clear();
		this.orders.clear();
	}

	public List<Object> getOrderItemList() {
		// Example: two orders in payOrders give eight items, header, shop, Coast, 1 for the first
		// and the same four for the second.
		List<Object> list = new ArrayList<Object>();
		Logger.getLogger().i("#####################payOrders=" + payOrders.toString());
		for (Order order : payOrders) {
			OrderHeadr of = new OrderHeadr();
			String code = order.getCode();
			// Empty codes and dates are skipped, so the header keeps its built-in default values.
			if (!StringUtils.isEmpty(code)) {
				of.setOrderCode(code);
			}
			String orderDate = order.getDate();
			if (!StringUtils.isEmpty(orderDate)) {
				of.setOrderDate(orderDate);
			}
			list.add(of);
			list.add(order.getShop());
			Coast coast = new Coast();
			coast.setBreMoney(order.getOsPrice());
			coast.setDepMoney(order.getLuPrice());
			coast.setPayMoney(order.getPayPrice());
			// This dereferences the order's serve, so each paid order needs one set, as initOrder
			// does.
			coast.setSendMoney(order.getServe().getCoast());
			coast.setProPrice(order.getOrderPrice1());
			coast.setCount(order.getCount());
			// The Coast is attached to the order before ordP() runs, and ordP()'s result is then
			// stored in that same Coast.
			order.setCoast(coast);
			coast.setTotalMoney(order.ordP());
			list.add(coast);
			list.add(1);
		}
		return list;
	}

	/**
	 * 查询订单，并为每个订单填充默认的价格、配送服务和付款方式
	 * 
	 * @param context
	 * @throws Exception
	 */
	public void initOrder(Context context, String sessionId) throws Exception {
		OrderServiceImpl orderService = new OrderServiceImpl(context);
		// The instance's list is replaced by the query result, not merged.
		orders = orderService.queryOrder(sessionId, 1);

		for (Order o : orders) {
			// These are fixed prices: lu 5.0, os 1.0, pay 3.0 and order 3.0. Any server-supplied
			// values are overwritten.
			o.setLuPrice(5.0);
			o.setOsPrice(1.0);
			o.setPayPrice(3.0);
			o.setOrderPrice(3.0);
			Shop s = o.getShop();
			Serve serve = new Serve();
			serve.setId(1212);
			serve.setServeName("自提");
			serve.setCoast(3);
			// The first serve, id 1212 with cost 3, becomes the order's selected serve. All three
			// are added to the shop as options.
			o.setServe(serve);
			// The serve and pay model lists are appended to, not replaced, so a Shop object
			// already holding options gains another set.
			s.getServes().add(serve);
			serve = new Serve();
			serve.setId(1213);
			serve.setServeName("一小时到货");
			serve.setCoast(4);
			s.getServes().add(serve);
			serve = new Serve();
			serve.setId(1214);
			serve.setServeName("二小时到货");
			serve.setCoast(5);
			s.getServes().add(serve);

			PayModel pm = new PayModel();
			pm.setId("302201");
			pm.setName("预付");
			// The first pay model, id 302201, becomes the order's default. Both are offered on the
			// shop.
			o.setPayModel(pm);
			s.getPayModels().add(pm);
			pm = new PayModel();
			pm.setId("302202");
			pm.setName("全款");
			s.getPayModels().add(pm);
		}
	}

	public class OrderHeadr {
		private String orderCode = "1212121212121";
		private String orderDate = "2015-02-12 12:12:12";

		public OrderHeadr() {

		}

		public OrderHeadr(String code, String date) {
			this.orderCode = code;
			this.orderDate = date;
		}

		public String getOrderCode() {
			return orderCode;
		}

		public void setOrderCode(String orderCode) {
			this.orderCode = orderCode;
		}

		public String getOrderDate() {
			return orderDate;
		}

		public void setOrderDate(String orderDate) {
			this.orderDate = orderDate;
		}
	}

	/**
	 * Coast is a non-static inner class, so code outside needs an OrderManager instance to create
	 * one. This method supplies it.
	 */
	public Coast install() {
		return new Coast();
	}

	public class Coast {
		private double payMoney = 0;
		private double depMoney = 0;
		private double sendMoney = 0;
		private double breMoney = 0;
		private double proPrice = 0;
		private double totalMoney = 0;
		private int count = 0;

		public Coast() {

		}

		/**
		 * This constructor leaves proPrice and totalMoney at 0.
		 */
		public Coast(double payMoney, double depMoney, double sendMoney,
				double breMoney, int count) {
			super();
			this.payMoney = payMoney;
			this.depMoney = depMoney;
			this.sendMoney = sendMoney;
			this.breMoney = breMoney;
			this.count = count;
		}

		public double getPayMoney() {
			return payMoney;
		}

		public void setPayMoney(double payMoney) {
			this.payMoney = payMoney;
		}

		public double getDepMoney() {
			return depMoney;
		}

		public void setDepMoney(double depMoney) {
			this.depMoney = depMoney;
		}

		public double getSendMoney() {
			return sendMoney;
		}

		public void setSendMoney(double sendMoney) {
			this.sendMoney = sendMoney;
		}

		public double getBreMoney() {
			return breMoney;
		}

		public void setBreMoney(double breMoney) {
			this.breMoney = breMoney;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public double getProPrice() {
			return proPrice;
		}

		public void setProPrice(double proPrice) {
			this.proPrice = proPrice;
		}

		public double getTotalMoney() {
			return totalMoney;
		}

		public void setTotalMoney(double totalMoney) {
			this.totalMoney = totalMoney;
		}
	}
}
