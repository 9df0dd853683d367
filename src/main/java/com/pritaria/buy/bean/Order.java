/*
 * Models one order for a single shop: its products, receiver, payment model, serve, status and a
 * cost record from OrderManager. Price getters are either plain stored values set by callers or
 * amounts derived on demand. getOrderPrice and getCount sum over the product list, while pSumP,
 * ordP, preP, oPreP and df build on the cost record and payment model. The derived amounts need
 * coast set first, and oPreP and df also need payModel, or they throw NullPointerException.
 */
package com.pritaria.buy.bean;

import com.pritaria.buy.engine.OrderManager;

import java.util.ArrayList;

public class Order {
	private String orderId;
	private double orderPrice;
	private double luPrice;
	private double osPrice;
	private PayModel payModel;// 付款方式
	private double payPrice;
	private ReceiverAddress address;
	private ArrayList<Product> products = new ArrayList<Product>();
	private Shop shop;// 只对应于一个店铺
	private String date; // 下单时间
	private String code; // 识别码
	private String desc;// 用户给商家留言
	private String delMode;
	private Serve serve;
	private OrderManager.Coast coast;

	private double sendCost = 0;// 配送经费

	/**
	 * 结算方式
	 */
	private int settlementMethod = 0;

	private statuEnum statu = statuEnum.NOTPAY; // 订单状态
	public enum statuEnum {
		NOTPAY, DELIVERY, RECEIPT, RECORD
	}

	public int getCount() {
		int count = 0;
		for (int i = 0; i < this.products.size(); i++) {
			Product product = products.get(i);
			// Adds up each product's buy count rather than counting distinct products; an empty
			// list gives 0.
			count += product.getProductbuyCount();
		}
		return count;
	}

	public statuEnum getStatu() {
		return statu;

	}

	public void setStatu(statuEnum statu) {
		this.statu = statu;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * Computed from the products on each call and independent of the orderPrice field, which only
	 * getOrderPrice1 and toString read. For example, products at 3.5 × 2 and 10 × 1 give 17.0.
	 */
	public double getOrderPrice() {
		double count = 0;
		for (int i = 0; i < this.products.size(); i++) {
			Product product = products.get(i);
			count += product.getProductPrice() * product.getProductbuyCount();
		}
		return count;
	}

	public double getOrderPrice1() {
		return orderPrice;
	}

	public void setOrderPrice(double orderPrice) {
		this.orderPrice = orderPrice;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public ReceiverAddress getAddress() {
		return address;
	}

	public void setAddress(ReceiverAddress address) {
		this.address = address;
	}

	public ArrayList<Product> getProducts() {
		return products;
	}

	public Shop getShop() {
		return shop;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "Order [orderId=" + orderId + ", address=" + address + ", shop="
				+ shop + ", orderPrice=" + orderPrice + ", date=" + date
				+ ", code=" + code + ", statu=" + statu + "]";
	}

	public double getSendCost() {
		return sendCost;
	}

	public void setSendCost(double sendCost) {
		this.sendCost = sendCost;
	}

	public double getLuPrice() {
		return luPrice;
	}

	public void setLuPrice(double luPrice) {
		this.luPrice = luPrice;
	}

	public double getOsPrice() {
		return osPrice;
	}

	public void setOsPrice(double osPrice) {
		this.osPrice = osPrice;
	}

	public double getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(double payPrice) {
		this.payPrice = payPrice;
	}

	public String getDelMode() {
		return delMode;
	}

	public void setDelMode(String delMode) {
		this.delMode = delMode;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getSettlementMethod() {
		return settlementMethod;
	}

	public void setSettlementMethod(int settlementMethod) {
		this.settlementMethod = settlementMethod;
	}

	public PayModel getPayModel() {
		return payModel;
	}

	public void setPayModel(PayModel payModel) {
		this.payModel = payModel;
	}

	public Serve getServe() {
		return serve;
	}

	public void setServe(Serve serve) {
		this.serve = serve;
	}

	public double pSumP() {
		// Product price from the coast record minus its getBreMoney value; ordP and preP both
		// start from this.
		return this.getCoast().getProPrice() - this.getCoast().getBreMoney();
	}

	public double ordP() {
		return this.pSumP() + this.getCoast().getSendMoney();
	}

	public double preP() {
		double pSumP = this.pSumP();
		double preP;
		// Tiered: below 10 the whole amount is taken, otherwise 20 percent with a floor of 10. So
		// 8 gives 8, 30 gives 10 because 6 is under the floor, and 80 gives 16.
		if (pSumP < 10) {
			preP = pSumP;
		} else if (pSumP * 0.2 < 10) {
			preP = 10;
		} else {
			preP = pSumP * 0.2;
		}
		return preP;
	}

	public double oPreP() {
		// For payment model id "302202" the full ordP is due here. For any other id only preP plus
		// send money is due; for example, pSumP 30 and send 5 give 15 against an ordP of 35.
		return this.payModel.getId().equals("302202") ? this.ordP() : this
				.preP() + this.getCoast().getSendMoney();
	}

	/**
	 * This is 0 for id 302202, and otherwise ordP minus oPreP. For example, with pSumP 80 and send
	 * 5, it is 85 − 21 = 64.
	 */
	public double df() {
		// In both branches oPreP plus df equals ordP, so the two split the full order amount
		// between them.
		return this.payModel.getId().equals("302202") ? 0 : this.ordP()
				- this.oPreP();
	}

	public OrderManager.Coast getCoast() {
		return coast;
	}

	public void setCoast(OrderManager.Coast coast) {
		this.coast = coast;
	}
}
