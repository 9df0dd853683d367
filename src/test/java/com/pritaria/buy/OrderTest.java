/*
 * Drives the shopping cart, order confirmation, payment, order list, order detail and currency
 * screens under Robolectric. It seeds data through the real service classes and TestServer, then
 * reads the rendered views. The helpers at the bottom build the data: product() makes cart items,
 * order() and pay() move orders through the server's states, and login() sets the session id in
 * sid that the server calls need. The static OrderManager.payOrders and OrderManager.order carry
 * orders between screens, so every test starts from a reset list and the default payment answer.
 * Loading in the background is awaited with Wait.until, and idle() runs queued main-thread work
 * before views are read.
 */
package com.pritaria.buy;

import static com.pritaria.buy.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritaria.buy.activitys.BillPayActivity;
import com.pritaria.buy.activitys.ConfirmOrderActivity;
import com.pritaria.buy.activitys.GoodsDetailActivity;
import com.pritaria.buy.activitys.HomeActivity;
import com.pritaria.buy.activitys.LoginActivity;
import com.pritaria.buy.activitys.MyOrderDetailActivity;
import com.pritaria.buy.activitys.MyOrdersActivity;
import com.pritaria.buy.activitys.MyZoneActivity;
import com.pritaria.buy.activitys.PayActivity;
import com.pritaria.buy.activitys.RecieverAddressActivity;
import com.pritaria.buy.activitys.SelectAddressActivity;
import com.pritaria.buy.activitys.SelectCurrencyActivity;
import com.pritaria.buy.activitys.ShopDetailActivity;
import com.pritaria.buy.activitys.ShoppingCartActivity;
import com.pritaria.buy.adapter.ItemListViewProductAdapter;
import com.pritaria.buy.bean.Order;
import com.pritaria.buy.bean.PayModel;
import com.pritaria.buy.bean.Product;
import com.pritaria.buy.bean.ReceiverAddress;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.bean.ShopCart;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.dao.domain.Goods;
import com.pritaria.buy.engine.OrderManager;
import com.pritaria.buy.service.impl.CurrencyServiceImpl;
import com.pritaria.buy.service.impl.OrderServiceImpl;
import com.pritaria.buy.service.impl.ShopCartServiceImpl;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.ShareHelper;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 购物车、确认订单、支付、我的订单、订单详情、选择币种（替身服务器；银联替身默认答“取消”） */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderTest {

	/**
	 * Context handed to every service and to ShareHelper.
	 */
	private Application app;
	private UserServiceImpl users;
	private OrderServiceImpl os;
	/**
	 * Session id set by login() and passed to every order and address call.
	 */
	private String sid;
	/**
	 * Kept so a test can pause and resume the same screen, as if it left for another screen and
	 * came back. Only openCart and openConfirm set it.
	 */
	private ActivityController<?> screen; // 最近打开的界面

	@Before
	public void setUp() {
		TestServer.get();
		app = RuntimeEnvironment.getApplication();
		users = new UserServiceImpl(app);
		os = new OrderServiceImpl(app);
		// payOrders is static and shared by the screens, so it is replaced with an empty list
		// before each test. Tests that need orders assign it themselves.
		OrderManager.payOrders = new ArrayList<Order>();
	}

	@After
	public void tearDown() {
		// The payment answer is a static setting that tests switch to fail or success. It is put
		// back to cancel after each test so later tests start on the default.
		UPPayAssistEx.setAnswerForTest("cancel");
	}

	// ---------------------------------------------------------------- 购物车

	@Test
	public void cartTotalsFollowTheChecks() {
		ShoppingCartActivity a = openCart(product(1, 1001, 15.9, 2), product(1, 1002, 9.9, 1), product(2, 1003, 2.0, 3));
		ListView lv = a.findViewById(R.id.shopping_cart_lv);
		// With all three products checked, the total is 15.9×2 + 9.9 + 2.0×3 = 47.70 over 6 items.
		// The next two figures are 80% and 20% of it: 38.16 and 9.54.
		CheckBox all = a.findViewById(R.id.shoppingcart_all_checkbox);
		// 店铺行一显示就是选中的，于是全部商品选中
		assertTotals(a, "47.70", "38.16", "9.54", 6);
		// The row counts asserted in the next test give this layout: shop 1 uses rows 0–3 (its own
		// row, 1001, 1002 and one more row) and shop 2 uses rows 4–6. Unchecking 1002 at row 2
		// takes 9.90 off, giving 37.80 over 5 items. It also clears both the shop 1 box and the
		// select-all box.
		check(lv, 2, R.id.shoppingcart_type2_lv_checkbox);
		assertTotals(a, "37.80", "30.24", "7.56", 5);
		assertFalse(box(lv, 0, R.id.shoppingcart_type1_lv_checkbox).isChecked());
		assertFalse(all.isChecked());
		// Unchecking shop 2's row at position 4 also unchecks 1003 at row 5. Only 1001 is left:
		// 31.80 over 2 items.
		check(lv, 4, R.id.shoppingcart_type1_lv_checkbox);
		assertTotals(a, "31.80", "25.44", "6.36", 2);
		assertFalse(box(lv, 5, R.id.shoppingcart_type2_lv_checkbox).isChecked());
		// Select-all rechecks every row and restores the first totals. A second click clears them
		// all, and checkout with nothing selected only shows a toast.
		all.performClick();
		assertTotals(a, "47.70", "38.16", "9.54", 6);
		assertTrue(box(lv, 0, R.id.shoppingcart_type1_lv_checkbox).isChecked());
		all.performClick();
		idle();
		assertEquals("结算(0)", text(a, R.id.shopping_cart_button_jiesuan));
		a.findViewById(R.id.shopping_cart_button_jiesuan).performClick();
		assertEquals(a.getString(R.string.shopcart_1_least), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cartEditsDeletesAndOpensGoods() {
		ShoppingCartActivity a = openCart(product(1, 1001, 15.9, 2), product(1, 1002, 9.9, 1), product(2, 1003, 2.0, 3));
		ListView lv = a.findViewById(R.id.shopping_cart_lv);
		// Edit mode on shop 1's row turns its button into the complete label and shows the
		// quantity editor on product row 1.
		row(lv, 0).findViewById(R.id.shoppingcart_edit_tv).performClick();
		idle();
		assertEquals(a.getString(R.string.complete), ((Button) row(lv, 0).findViewById(R.id.shoppingcart_edit_tv)).getText());
		View edit = row(lv, 1).findViewById(R.id.shopcart_edit_ll);
		assertEquals(View.VISIBLE, edit.getVisibility());
		((ViewGroup) ((ViewGroup) edit.findViewById(R.id.shopcart_addorsub_bt)).getChildAt(0)).getChildAt(2).performClick();
		// The third child of the editor's inner group raises 1001 from 2 to 3, and the new count
		// is written to the cart database. The checkout count becomes 3 + 1 + 3 = 7.
		assertEquals(3, stored("1001").getProductbuyCount());
		assertEquals("结算(7)", text(a, R.id.shopping_cart_button_jiesuan));
		// 删掉店铺 1 的一件，再删掉店铺 2 仅有的一件（店铺也随之消失）
		row(lv, 2).findViewById(R.id.shopcart_delete_product_tv).performClick();
		idle();
		// Removing 1002 drops one row, so 7 becomes 6. Removing 1003, shop 2's only product, also
		// removes that shop's other two rows, so 6 becomes 3.
		assertEquals(6, lv.getAdapter().getCount());
		row(lv, 4).findViewById(R.id.shopcart_delete_product_tv).performClick();
		idle();
		assertEquals(3, lv.getAdapter().getCount());
		List<Product> left = new ShopCartServiceImpl(app).getShopCart();
		assertEquals(1, left.size());
		assertEquals("1001", left.get(0).getProductId());

		// A shop row opens the shop page with that Shop. A product row opens the goods page with a
		// Goods whose id is the product id.
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent shop = started(a, ShopDetailActivity.class);
		assertEquals("1", ((Shop) shop.getSerializableExtra("shop")).getShopId());
		lv.performItemClick(row(lv, 1), 1, 1);
		Intent goods = started(a, GoodsDetailActivity.class);
		assertEquals(1001, ((Goods) goods.getSerializableExtra("goods")).getId());
		// 在商品详情里又加了店铺 1 的一件，回来时列表重建，旧的编辑标记不留在新行上
		screen.pause();
		new ShopCartServiceImpl(app).addShopCart(product(1, 1004, 5.0, 1));
		screen.resume();
		assertTrue(Wait.until(() -> lv.getChildCount() == 4, 5000));
		assertEquals(a.getString(R.string.edit), ((Button) row(lv, 0).findViewById(R.id.shoppingcart_edit_tv)).getText());
	}

	@Test
	public void emptyCartShowsItsPanel() {
		// No product is added first, so the cart loads empty and its panel button leads home.
		ShoppingCartActivity a = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		View panel = a.findViewById(R.id.shoppingcart_layout_default);
		assertTrue(Wait.until(() -> panel.getVisibility() == View.VISIBLE, 5000));
		panel.findViewById(R.id.defaultbg_bt).performClick();
		started(a, HomeActivity.class);
	}

	@Test
	public void checkoutCreatesOrdersAndOpensConfirmation() throws Exception {
		ShoppingCartActivity a = openCart(product(1, 1001, 15.9, 2), product(1, 1002, 9.9, 1), product(2, 1003, 2.0, 3));
		ListView lv = a.findViewById(R.id.shopping_cart_lv);
		check(lv, 2, R.id.shoppingcart_type2_lv_checkbox);
		View checkout = a.findViewById(R.id.shopping_cart_button_jiesuan);
		checkout.performClick();
		assertEquals(a.getString(R.string.shopcart_2_least), ShadowToast.getTextOfLatestToast());
		// Without a session, checkout warns and sends the user to log in instead of creating
		// orders.
		started(a, LoginActivity.class);

		login();
		// After login, the checked 1001 and 1003 become one order per shop and the cart screen
		// finishes. Only the unchecked 1002 stays in the cart, and the server's state-1 list holds
		// exactly the orders in payOrders.
		checkout.performClick();
		assertTrue(Wait.until(a::isFinishing, 10000));
		started(a, ConfirmOrderActivity.class);
		assertEquals(2, OrderManager.payOrders.size());
		assertEquals(codes(OrderManager.payOrders), codes(os.queryOrder(sid, 1)));
		List<Product> left = new ShopCartServiceImpl(app).getShopCart();
		assertEquals(1, left.size());
		assertEquals("1002", left.get(0).getProductId());
	}

	// ---------------------------------------------------------------- 确认订单、支付

	@Test
	public void confirmOrderPicksAnAddress() throws Exception {
		login();
		// A second address next to the default one from login(), so the picker has two rows.
		users.addReceiveProAdd(address("李四"), sid, "111");
		OrderManager.payOrders = order(product(1, 1001, 15.9, 2));
		ConfirmOrderActivity a = openConfirm();
		a.findViewById(R.id.order_lv_header_address).performClick();
		// The picker is built from the intent the confirm screen started. Because the two screens
		// are built separately, its result is handed back by hand below.
		Intent pick = started(a, SelectAddressActivity.class);
		SelectAddressActivity s = Robolectric.buildActivity(SelectAddressActivity.class, pick).setup().get();
		ListView lv = s.findViewById(R.id.selectaddress_lv);
		assertTrue(Wait.until(() -> lv.getChildCount() == 2, 10000));
		s.findViewById(R.id.manager_address_bt).performClick();
		started(s, RecieverAddressActivity.class);
		// Picking row 1 finishes the picker, with the chosen address as its result.
		lv.performItemClick(row(lv, 1), 1, 1);
		assertTrue(s.isFinishing());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		assertEquals("李四", text(a, R.id.address_name_tv));
	}

	@Test
	public void confirmOrderChoosesDeliveryAndSettlementThenPays() throws Exception {
		login();
		OrderManager.payOrders = order(product(1, 1001, 15.9, 2));
		Order order = OrderManager.payOrders.get(0);
		// Goods are 15.9×2 = 31.80. The prepayment is max(10, 0.2×31.80 = 6.36) = 10, plus 5
		// freight, giving 15.00 now, 21.80 later and 36.80 in total.
		ConfirmOrderActivity a = openConfirm();
		// 默认“送货上门”5 元：货款 31.8 的预付 10 加运费现付，其余到付
		assertCoast(a, "36.80", "21.80", "15.00", "5.00", "15.00");

		// Paying while an order has no delivery method is stopped with a toast that names that
		// order's shop.
		order.setServe(null); // 一个还没选配送方式的订单
		a.findViewById(R.id.order_pay_bt).performClick();
		assertEquals("店铺1" + a.getString(R.string.message_info_10), ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.comfirorder_delivery).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 同城2日到 8 元
		assertEquals("同城2日到", text(a, R.id.comfirorder_delivery));
		// With freight 8: total 39.80, now 10 + 8 = 18.00, later still 21.80.
		assertCoast(a, "39.80", "21.80", "18.00", "8.00", "18.00");
		a.findViewById(R.id.comfirorder_paymethod_iv).performClick();
		// Full payment moves everything to now: 39.80 now and 0.00 later.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 全付
		assertCoast(a, "39.80", "0.00", "39.80", "8.00", "39.80");
		// 去选地址再回来：金额仍按所选的方式
		screen.pause();
		screen.resume();
		assertCoast(a, "39.80", "0.00", "39.80", "8.00", "39.80");

		// Paying finishes the screen and starts PayActivity with a payment number beginning with
		// TN. The server keeps the full 39.8 and freight 8.
		a.findViewById(R.id.order_pay_bt).performClick();
		assertTrue(Wait.until(a::isFinishing, 10000));
		Intent pay = started(a, PayActivity.class);
		assertTrue(pay.getStringExtra("tn").startsWith("TN"));
		assertEquals(1, OrderManager.payOrders.size());
		// 服务器记下了选择：全款现付、运费 8
		Order stored = os.queryOrder(sid, 1).get(0);
		assertEquals(39.8, stored.getLuPrice(), 1e-9);
		assertEquals(8, stored.getSendCost(), 1e-9);
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void confirmOrderRedrawsTheChosenOrdersAmounts() throws Exception {
		login();
		// Products from shops 1, 3, 2 and 4 give four orders. The 800dp height keeps later orders
		// off screen, so their rows are only drawn after scrolling.
		OrderManager.payOrders = order(product(1, 1001, 15.9, 2), product(3, 1002, 9.9, 1), product(2, 1003, 2.0, 3), product(4, 1004, 5.0, 1));
		ConfirmOrderActivity a = openConfirm();
		// 屏上只放得下第一个订单；跳到第二个订单的配送行时，它的金额行还没显示过
		ListView lv = a.findViewById(R.id.order_detail_lv);
		// setSelection scrolls the list. row() counts from the first visible child, so positions 8
		// and 7 can only be reached after scrolling to them.
		lv.setSelection(8);
		idle();
		row(lv, 8).findViewById(R.id.comfirorder_delivery).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 同城2日到 8 元
		// Position 7 is drawn only now. It must still show the 8.00 freight chosen on row 8, taken
		// from that order.
		lv.setSelection(7);
		idle();
		assertEquals("¥8.00", ((TextView) row(lv, 7).findViewById(R.id.comfirorder_money_4_tv)).getText().toString());
	}

	@Test
	public void billPayShowsCodeAndAmount() throws Exception {
		login();
		OrderManager.payOrders = order(product(1, 1001, 15.9, 2));
		ConfirmOrderActivity a = openConfirm();
		// The bill amount of 15.00 is the now part of the default settlement for 31.80 of goods.
		// Confirming opens the order list, and the order stays unpaid on the server.
		a.findViewById(R.id.order_bill_pay_bt).performClick();
		Intent bill = started(a, BillPayActivity.class);
		BillPayActivity b = Robolectric.buildActivity(BillPayActivity.class, bill).setup().get();
		assertEquals("订单号：" + OrderManager.payOrders.get(0).getCode(), text(b, R.id.billpay_order_code_tv));
		assertEquals("应付金额：¥15.00", text(b, R.id.billpay_money_tv));
		b.findViewById(R.id.billpay_sure_bt).performClick();
		started(b, MyOrdersActivity.class);
		assertEquals(1, os.queryOrder(sid, 1).size());
	}

	@Test
	public void payAnswersCancelFailOrSuccess() throws Exception {
		login();
		// One order for a single 1001 at 15.9, given the default address and a payment number. The
		// same intent serves all three answers.
		List<Order> orders = order(product(1, 1001, 15.9, 1));
		orders.get(0).setAddress(users.getDefaultAdd(sid));
		Intent intent = new Intent(app, PayActivity.class).putExtra("tn", os.getTn("youarecool", sid, orders));

		OrderManager.payOrders = new ArrayList<Order>(orders);
		// Cancel shows message 16, returns to confirmation and keeps payOrders.
		assertPayResult(intent, R.string.dialog_msg_info_16, ConfirmOrderActivity.class);
		assertEquals(1, OrderManager.payOrders.size());
		// Fail shows message 15, opens the order list and empties payOrders, while the order stays
		// in state 1.
		UPPayAssistEx.setAnswerForTest("fail");
		assertPayResult(intent, R.string.dialog_msg_info_15, MyOrdersActivity.class);
		assertTrue(OrderManager.payOrders.isEmpty());
		assertEquals(1, os.queryOrder(sid, 1).size());

		// payOrders is refilled because the fail branch emptied it.
		OrderManager.payOrders = new ArrayList<Order>(orders);
		UPPayAssistEx.setAnswerForTest("success");
		// Success shows message 13, opens the personal zone, and the order moves from state 1 to
		// state 2.
		assertPayResult(intent, R.string.dialog_msg_info_13, MyZoneActivity.class);
		assertEquals(codes(orders), codes(os.queryOrder(sid, 2)));
		assertTrue(os.queryOrder(sid, 1).isEmpty());
	}

	// ---------------------------------------------------------------- 我的订单、订单详情

	@Test
	public void myOrdersListsEachStateInItsTab() throws Exception {
		login();
		// One unpaid order and one paid order. The default tab lists only the unpaid one, showing
		// just its pay button.
		order(product(1, 1001, 15.9, 1));
		List<Order> paid = order(product(2, 1003, 2.0, 2));
		pay(paid);
		MyOrdersActivity a = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.myorders_lv);
		assertTrue(Wait.until(() -> lv.getChildCount() == 1, 10000));
		assertButtons(row(lv, 0), View.VISIBLE, View.GONE, View.GONE);
		assertEquals("¥15.9", ((TextView) row(lv, 0).findViewById(R.id.myorder_money_tv)).getText().toString());

		tab(a, R.id.myorder_delivery_order);
		// The wait also checks that the pay button is gone. It passes only after the delivery
		// tab's list has replaced the first tab's row.
		assertTrue(Wait.until(() -> lv.getChildCount() == 1 && row(lv, 0).findViewById(R.id.myorder_pay_bt).getVisibility() == View.GONE, 10000));
		assertButtons(row(lv, 0), View.GONE, View.VISIBLE, View.GONE);
		// Detail puts the row's order into OrderManager.order before opening
		// MyOrderDetailActivity. The shop link opens shop 2.
		row(lv, 0).findViewById(R.id.myorder_detail_ll).performClick();
		started(a, MyOrderDetailActivity.class);
		assertEquals(paid.get(0).getCode(), OrderManager.order.getCode());
		row(lv, 0).findViewById(R.id.myorder_goshop_ll).performClick();
		Intent shop = started(a, ShopDetailActivity.class);
		assertEquals("2", ((Shop) shop.getSerializableExtra("shop")).getShopId());

		// 没有订单的一页不再留着上一页的行；列表只在主线程取到那一页的消息时才换
		idle();
		tab(a, R.id.myorder_receipt_order);
		// posted() returns once the tab's load has queued its message but before that message
		// runs. So the adapter must still hold the old row, and only after the message is handled
		// may the empty panel appear with no rows.
		assertTrue(posted());
		assertEquals(1, lv.getAdapter().getCount());
		View panel = a.findViewById(R.id.myorder_default_layout);
		assertTrue(Wait.until(() -> panel.getVisibility() == View.VISIBLE && lv.getChildCount() == 0, 10000));
		panel.findViewById(R.id.defaultbg_bt).performClick();
		started(a, HomeActivity.class);
	}

	@Test
	public void myOrdersPayReturnAndConfirmReceipt() throws Exception {
		login();
		// These three orders end up unpaid, paid and shipped.
		List<Order> unpaid = order(product(1, 1001, 15.9, 1));
		List<Order> paid = order(product(2, 1003, 2.0, 2));
		List<Order> shipped = order(product(3, 1002, 9.9, 1));
		pay(paid);
		pay(shipped);
		assertTrue(TestServer.get().ship(shipped.get(0).getCode()));
		MyOrdersActivity a = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.myorders_lv);
		assertTrue(Wait.until(() -> lv.getChildCount() == 1, 10000));
		row(lv, 0).findViewById(R.id.myorder_pay_bt).performClick();
		// The wait allows the confirmation screen to start later than the click. payOrders then
		// holds that order with a delivery method already filled in.
		assertTrue(Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
		started(a, ConfirmOrderActivity.class);
		assertEquals(unpaid.get(0).getCode(), OrderManager.payOrders.get(0).getCode());
		assertNotNull(OrderManager.payOrders.get(0).getServe());

		tab(a, R.id.myorder_delivery_order);
		assertTrue(Wait.until(() -> lv.getChildCount() == 1 && row(lv, 0).findViewById(R.id.myorder_returns_bt).getVisibility() == View.VISIBLE, 10000));
		row(lv, 0).findViewById(R.id.myorder_returns_bt).performClick();
		// An empty return reason is rejected with message 36. Sending a real reason gives message
		// 35 and leaves nothing in state 2.
		answer("");
		assertToast(a.getString(R.string.message_info_36));
		row(lv, 0).findViewById(R.id.myorder_returns_bt).performClick();
		answer("不想要了");
		assertToast(a.getString(R.string.message_info_35));
		assertTrue(os.queryOrder(sid, 2).isEmpty());

		tab(a, R.id.myorder_receipt_order);
		assertTrue(Wait.until(() -> lv.getChildCount() == 1 && row(lv, 0).findViewById(R.id.myorder_receipt_bt).getVisibility() == View.VISIBLE, 10000));
		row(lv, 0).findViewById(R.id.myorder_receipt_bt).performClick();
		// The receipt tab lists the shipped order. Its comment confirms receipt with message 37.
		answer("送得很快");
		assertToast(a.getString(R.string.message_info_37));
		tab(a, R.id.myorder_record_order);
		// The record tab then holds the returned order and the received order, neither with any
		// action button.
		assertTrue(Wait.until(() -> lv.getChildCount() == 2, 10000));
		assertButtons(row(lv, 0), View.GONE, View.GONE, View.GONE);
	}

	@Test
	public void orderDetailShowsShopProductsAddressAmountsAndState() throws Exception {
		login();
		pay(order(product(2, 1003, 2.0, 2)));
		// The detail screen reads OrderManager.order, so the paid order is fetched from the server
		// before the screen is built.
		OrderManager.order = os.queryOrder(sid, 2).get(0);
		MyOrderDetailActivity a = Robolectric.buildActivity(MyOrderDetailActivity.class).setup().get();
		assertTrue(Wait.until(() -> "张三".equals(text(a, R.id.od_address_name)), 10000));
		assertEquals("邻家鲜超市国贸店", text(a, R.id.od_shop_name));
		assertEquals(1, ((ListView) a.findViewById(R.id.myorderdetail_product_lv)).getAdapter().getCount());
		assertEquals("三里屯工体北路1号", text(a, R.id.od_address_detail));
		// Goods 2.0×2 = 4.0, freight 5.0, amount paid 9.0.
		assertEquals("4.0", text(a, R.id.od_money));
		assertEquals("5.0", text(a, R.id.od_freight));
		assertEquals("9.0", text(a, R.id.od_paymoney));
		assertEquals(a.getString(R.string.tv_size_9), text(a, R.id.od_statu));
		// 复用的商品行换给买了 0 件的商品时，不留着上一件的数量
		ItemListViewProductAdapter ad = new ItemListViewProductAdapter(Arrays.asList(product(1, 1001, 15.9, 2), product(1, 1002, 9.9, 0)), a);
		// The second call reuses the first view as its convertView. With a count of 0, the count
		// text must be empty rather than the 2 left from 1001.
		View v = ad.getView(1, ad.getView(0, null, null), null);
		assertEquals("", ((TextView) v.findViewById(R.id.i_o_i_productcount)).getText().toString());
	}

	// ---------------------------------------------------------------- 币种

	@Test
	public void selectCurrencySavesThePickAndPricesShowItsMark() throws Exception {
		// The currency is stored first, so the list opens with that entry selected.
		ShareHelper.setCurrency(app, new CurrencyServiceImpl(app).getDefaultCurrency()); // 同启动页
		SelectCurrencyActivity a = Robolectric.buildActivity(SelectCurrencyActivity.class).setup().get();
		ViewGroup list = a.findViewById(R.id.currency_item_contains);
		assertTrue(Wait.until(() -> list.getChildCount() == 3, 10000));
		assertEquals("人民币\t|\t¥", ((TextView) list.getChildAt(0).findViewById(R.id.current_name_tv)).getText().toString());
		assertTrue(list.getChildAt(0).findViewById(R.id.currency_bt).isSelected());
		assertFalse(list.getChildAt(1).findViewById(R.id.currency_bt).isSelected());
		// Picking the second entry saves currency id 2 and closes the screen. A cart opened
		// afterwards prefixes its prices with that currency's mark: 15.9 each and 15.9×2 = 31.80
		// in total.
		list.getChildAt(1).findViewById(R.id.currency_bt).performClick();
		assertTrue(a.isFinishing());
		assertEquals(2, ShareHelper.getCurrency(app).getId());

		ShoppingCartActivity cart = openCart(product(1, 1001, 15.9, 2));
		assertTrue(text(cart, R.id.shoppingcart_productprice_tv).startsWith("HK$15.9"));
		assertEquals("HK$31.80", text(cart, R.id.shopping_cart_tv6));
	}

	// ---------------------------------------------------------------- 规则

	@Test
	public void orderAmountsBySettlementMethod() {
		// 货款 x（扣优惠后）、运费 5：预付 = x<10 时 x，否则 max(10, 0.2x)，加运费现付，余下到付；全付全部现付
		assertAmounts(8, 0, "302201", 13, 13, 0);
		// For goods of 8, which is below 10, all of it is prepaid: 8 + 5 = 13 now and nothing
		// later. For 30: max(10, 6) = 10, plus 5 gives 15 now, 20 later and 35 in total.
		assertAmounts(30, 0, "302201", 35, 15, 20);
		// 90 − 10 = 80, so max(10, 16) = 16, plus 5 gives 21 now and 64 later, out of 85.
		assertAmounts(90, 10, "302201", 85, 21, 64);
		// Full payment puts all 85 in now.
		assertAmounts(90, 10, "302202", 85, 85, 0);
	}

	@Test
	public void orderLifecycleOnServer() throws Exception {
		login();
		// As the queries below show, state 1 holds unpaid orders, 2 paid, 3 shipped, and 4
		// received or returned ones.
		List<Order> a = order(product(3, 1002, 9.9, 1));
		List<Order> b = order(product(2, 1003, 2.0, 1));
		assertEquals(codes(a, b), codes(os.queryOrder(sid, 1)));
		// addOrder2 quotes an unpaid order again and returns it.
		assertEquals(codes(a), codes(os.addOrder2(new ArrayList<Order>(a), sid, "111111"))); // 未付款可重新报价
		pay(a);
		assertEquals(codes(b), codes(os.queryOrder(sid, 1)));
		assertEquals(codes(a), codes(os.queryOrder(sid, 2)));
		assertRefused(() -> os.addOrder2(a, sid, "111111")); // 已付款不再报价
		assertRefused(() -> os.returnOrder(sid, "111", b.get(0).getOrderId(), "不要了")); // 未付款不能退货
		assertRefused(() -> os.addComment(sid, a.get(0), "好")); // 未发货不能确认收货
		// ship() moves a to state 3, and a comment then moves it to 4. b is paid and then
		// returned, which puts it in state 4 beside a.
		assertTrue(TestServer.get().ship(a.get(0).getCode()));
		assertEquals(codes(a), codes(os.queryOrder(sid, 3)));
		os.addComment(sid, a.get(0), "好");
		assertEquals(codes(a), codes(os.queryOrder(sid, 4)));
		pay(b);
		assertTrue(os.returnOrder(sid, "111", b.get(0).getOrderId(), "不要了"));
		assertEquals(codes(a, b), codes(os.queryOrder(sid, 4)));
		assertTrue(os.queryOrder(sid, 2).isEmpty() && os.queryOrder(sid, 3).isEmpty());
	}

	// ---------------------------------------------------------------- 帮手

	/** 在替身服务器上注册、登录一个新用户（带默认收货地址“张三”），像 LoginActivity 那样记下会话 */
	private void login() throws Exception {
		// The address is added with the new session, so getDefaultAdd, pay() and openConfirm all
		// find it as the default.
		sid = TestServer.login(app, "139");
		users.addReceiveProAdd(address("张三"), sid, "111");
	}

	private static ReceiverAddress address(String name) {
		ReceiverAddress a = new ReceiverAddress();
		a.setReceiverPersonName(name);
		a.setPhone("13900000000");
		a.setAddress("工体北路1号");
		Area area = new Area();
		area.setId(10101);
		a.setArea(area);
		return a;
	}

	/** 一件商品，如商品详情存进购物车的那样（替身服务器：gId = 店铺*10000+商品，attId = gId*10+规格） */
	private static Product product(int shop, int prod, double price, int n) {
		// For example, product(2, 1003, 2.0, 3) gets gId 21003 and attId "210031". Shops below 3
		// get father "1" and the rest get "2".
		Shop s = new Shop();
		s.setShopId("" + shop);
		s.setFather(shop < 3 ? "1" : "2");
		s.setShopName("店铺" + shop);
		Product p = new Product();
		p.setShop(s);
		p.setProductId("" + prod);
		p.setgId(shop * 10000 + prod);
		p.setAttId("" + ((shop * 10000 + prod) * 10 + 1));
		p.setProductName("商品" + prod);
		p.setProductDescrible("规格1");
		p.setProductPrice(price);
		p.setProductbuyCount(n);
		return p;
	}

	private ShoppingCartActivity openCart(Product... ps) {
		// Products go into the cart database before the screen is built, so they are loaded when
		// it starts. The wait then needs a child view for every adapter row, which the tall screen
		// allows.
		for (Product p : ps)
			new ShopCartServiceImpl(app).addShopCart(p);
		screen = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
		ShoppingCartActivity a = (ShoppingCartActivity) screen.get();
		ListView lv = a.findViewById(R.id.shopping_cart_lv);
		assertTrue(Wait.until(() -> lv.getAdapter() != null && lv.getChildCount() == lv.getAdapter().getCount(), 5000));
		return a;
	}

	/** 购物车数据库里的那一行 */
	private Product stored(String productId) {
		// The cart is read again on each call, so it sees what the screen wrote. Returns null once
		// the product has been removed.
		for (Product p : new ShopCartServiceImpl(app).getShopCart())
			if (p.getProductId().equals(productId))
				return p;
		return null;
	}

	/** 下单（1031），像“立即购买”那样每家店一个订单 */
	private List<Order> order(Product... ps) throws Exception {
		// Each product is marked checked before it is added to the cart that forms the orders.
		ShopCart cart = new ShopCart();
		for (Product p : ps) {
			p.setChecked(true);
			cart.addPuduct2cart(p);
		}
		return os.addOrder1(cart.getOrders(), sid, "111111");
	}

	/** 选择默认地址并付款（1032、1033） */
	private void pay(List<Order> orders) throws Exception {
		// Each order gets the default address. After these calls the orders are listed in state 2.
		for (Order o : orders)
			o.setAddress(users.getDefaultAdd(sid));
		os.getTn("youarecool", sid, orders);
		os.sendOrderInfo(sid, "111111", orders);
	}

	private ConfirmOrderActivity openConfirm() {
		// Waits until both the default address name and a delivery row have loaded.
		screen = Robolectric.buildActivity(ConfirmOrderActivity.class).setup();
		ConfirmOrderActivity a = (ConfirmOrderActivity) screen.get();
		assertTrue(Wait.until(() -> "张三".equals(text(a, R.id.address_name_tv)) && a.findViewById(R.id.comfirorder_delivery) != null, 10000));
		return a;
	}

	private static void assertCoast(Activity a, String total, String later, String now, String send, String pay) {
		// Runs queued main-thread work first so the recalculated amounts are on screen. The
		// arguments are: total, paid later, paid now, freight, and the amount due at the bottom.
		idle();
		assertEquals("¥" + total, text(a, R.id.comfirorder_money_1_tv));
		assertEquals("¥" + later, text(a, R.id.comfirorder_money_2_tv));
		assertEquals("¥" + now, text(a, R.id.comfirorder_money_3_tv));
		assertEquals("¥" + send, text(a, R.id.comfirorder_money_4_tv));
		assertEquals("应付金额：¥" + pay, text(a, R.id.order_totalmoney_tv));
	}

	private void assertPayResult(Intent intent, int message, Class<?> next) {
		// Building the screen starts payment with the current UPPayAssistEx answer. The result
		// dialog's negative button must close it and open next.
		PayActivity p = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		String msg = p.getString(message);
		assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& msg.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(p.isFinishing());
		started(p, next);
	}

	private static void assertAmounts(double goods, double discount, String method, double total, double now, double later) {
		// The discount is taken off the goods before the split. Freight is fixed at 5.
		Order o = new Order();
		OrderManager.Coast c = OrderManager.getInstance().install();
		c.setProPrice(goods);
		c.setBreMoney(discount);
		c.setSendMoney(5);
		o.setCoast(c);
		o.setPayModel(new PayModel(method, ""));
		assertEquals(total, o.ordP(), 1e-9);
		assertEquals(now, o.oPreP(), 1e-9);
		assertEquals(later, o.df(), 1e-9);
	}

	private static void assertTotals(Activity a, String total, String balance, String down, int count) {
		// Checks the total, its 80% and 20% parts, and the count shown in the checkout button.
		idle();
		assertEquals("¥" + total, text(a, R.id.shopping_cart_tv6));
		assertEquals("¥" + balance, text(a, R.id.shopping_cart_tv2));
		assertEquals("¥" + down, text(a, R.id.shopping_cart_tv4));
		assertEquals("结算(" + count + ")", text(a, R.id.shopping_cart_button_jiesuan));
	}

	private static void assertButtons(View row, int pay, int returns, int receipt) {
		assertEquals(pay, row.findViewById(R.id.myorder_pay_bt).getVisibility());
		assertEquals(returns, row.findViewById(R.id.myorder_returns_bt).getVisibility());
		assertEquals(receipt, row.findViewById(R.id.myorder_receipt_bt).getVisibility());
	}

	private static void assertToast(String text) {
		// The toast appears only after the server call, so it is waited for.
		assertTrue(Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	/**
	 * Lets assertRefused take server calls that throw checked exceptions and return any value.
	 */
	interface Call {
		Object run() throws Exception;
	}

	private static void assertRefused(Call call) {
		// Any Exception from the call passes. A normal return, even one of false, fails the test.
		try {
			call.run();
		} catch (Exception e) {
			return;
		}
		throw new AssertionError("服务器应当拒绝");
	}

	/** 在输入对话框（退货原因、收货评价）里写下文字并确定 */
	private static void answer(String text) {
		// The latest dialog's whole custom view must be an EditText.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static void idle() {
		// Runs every task queued on the main looper, so views show the updates posted to them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等后台线程往主线程投来消息（先不处理它） */
	private static boolean posted() throws InterruptedException {
		// Polls up to 500 times, 20 ms apart (about 10 s), while nothing is queued. It never runs
		// the queued message, so the test sees the state from before it.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(20);
		return !shadowOf(Looper.getMainLooper()).isIdle();
	}

	private static void tab(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static View row(ListView lv, int position) {
		// ListView has children only for visible rows, so the position is shifted by the first
		// visible one. Positions off screen give null.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static CheckBox box(ListView lv, int position, int id) {
		return (CheckBox) row(lv, position).findViewById(id);
	}

	private static void check(ListView lv, int position, int id) {
		box(lv, position, id).performClick();
		idle();
	}

	/**
	 * The codes are sorted so that comparisons ignore order within and across lists, while
	 * duplicates are kept. Every element must be an Order.
	 */
	private static List<String> codes(List<?>... lists) {
		List<String> codes = new ArrayList<String>();
		for (List<?> l : lists)
			for (Object o : l)
				codes.add(((Order) o).getCode());
		java.util.Collections.sort(codes);
		return codes;
	}
}
