/*
 * Runs the app's service and file-DAO classes against the shared StandInServer, with no screens.
 * newUser goes through the captcha, register and login calls and adds a default address. The tests
 * then cover account calls, an order from creation to comment, catalogue queries and the data-file
 * downloads. Accounts stay on the server for the whole JVM, and each test registers its own mobile
 * number.
 */
package com.pritaria.buy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import com.pritaria.buy.TestServer;
import com.pritaria.buy.bean.Order;
import com.pritaria.buy.bean.Product;
import com.pritaria.buy.bean.ReceiverAddress;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.bean.User;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.dao.domain.Goods;
import com.pritaria.buy.dao.impl.db.HomeDaoImpl;
import com.pritaria.buy.dao.impl.file.AreaFileDaoImpl;
import com.pritaria.buy.dao.impl.file.ServeFileDaoImpl;
import com.pritaria.buy.dao.impl.file.TypesFileDaoImpl;
import com.pritaria.buy.exception.SessionOutOfDateException;
import com.pritaria.buy.service.impl.ChannelServiceImpl;
import com.pritaria.buy.service.impl.CurrencyServiceImpl;
import com.pritaria.buy.service.impl.GoodsServiceImpl;
import com.pritaria.buy.service.impl.LbsServiceImpl;
import com.pritaria.buy.service.impl.OrderServiceImpl;
import com.pritaria.buy.service.impl.TypesServiceImpl;
import com.pritaria.buy.service.impl.UserServiceImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.server.StandInServer;

/** The service layer against the stand-in back end, through the app's own service classes. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLayerTest {

	private static StandInServer server;

	/** The shared server of the JVM; buy.server points at it before the calls read it. */
	@BeforeClass
	public static void startServer() {
		server = TestServer.get();
	}

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final UserServiceImpl users = new UserServiceImpl(ctx);

	/** Registers (with the code the server "texted"), logs in, and adds a default address. */
	private String newUser(String mobile) throws Exception {
		assertTrue(users.sendCapt(mobile));
		User u = new User();
		u.setMobile(mobile);
		u.setPassword("pass123");
		// lastCode returns the code the server issued for this number in sendCapt.
		u.setMcapt(server.lastCode(mobile));
		// register must return the string "1007" for the test to go on.
		assertEquals("1007", users.register(u));
		String sid = users.login(u).getSessionId();
		ReceiverAddress a = new ReceiverAddress();
		a.setPhone(mobile);
		a.setReceiverPersonName("小明");
		a.setAddress("三里屯路1号");
		Area area = new Area();
		area.setId(10101);
		area.setLat(39.93);
		area.setLng(116.45);
		a.setArea(area);
		assertTrue(users.addReceiveProAdd(a, sid, "11111"));
		return sid;
	}

	@Test
	public void accountCalls() throws Exception {
		String sid = newUser("13900000001");
		List<ReceiverAddress> list = users.getAddList(sid);
		assertEquals(1, list.size());
		// The only address, added by newUser, is the default one.
		assertTrue(list.get(0).isDefault());
		assertEquals(10101, list.get(0).getArea().getId());
		assertEquals(list.get(0).getAddressId(), users.getDefaultAdd(sid).getAddressId());

		assertTrue(users.modifyNickName("小明", sid, "111111"));
		assertTrue(users.modifySex("女", sid, "111111"));
		User detail = users.getUserDetailInfo(sid);
		assertEquals("小明", detail.getNickName());
		assertEquals("女", detail.getSex());

		assertTrue(users.favoriteGoods(sid, "111", 11001, "haha"));
		// checkGoodIsCollection gives a positive store id while the goods is collected, and 0
		// after delFavoriteGoods.
		int storeId = users.checkGoodIsCollection(11001, sid);
		assertTrue(storeId > 0);
		assertEquals("夹心饼干 388g", users.getFavoriteGoodsList(sid, 0).get(0).getProductName());
		assertEquals(1, users.getUserInfo(sid).getFavGoodCount());
		assertTrue(users.delFavoriteGoods(sid, "111", storeId));
		assertEquals(0, users.checkGoodIsCollection(11001, sid));

		// password reset by mobile with a wrong, then the right code
		assertTrue(users.sendCapt("13900000001"));
		String code = server.lastCode("13900000001");
		try {
			// The wrong code is whichever of 111111 and 222222 differs from the real one: for a
			// real 111111 it sends 222222.
			users.mpdifyPad(null, code.equals("111111") ? "222222" : "111111", "newpass1", "13900000001");
			fail("wrong code accepted");
		} catch (Exception expected) {
		}
		assertTrue(users.mpdifyPad(null, code, "newpass1", "13900000001"));
		// After the reset, the old password pass123 must be refused.
		User u = new User();
		u.setMobile("13900000001");
		u.setPassword("pass123");
		try {
			users.login(u);
			fail("old password accepted");
		} catch (Exception expected) {
		}
		try {
			// An unknown session id must raise SessionOutOfDateException, not just any exception.
			users.getUserInfo("Sunknown");
			fail("unknown session accepted");
		} catch (SessionOutOfDateException expected) {
		}
	}

	@Test
	public void orderLifecycle() throws Exception {
		String sid = newUser("13900000002");
		OrderServiceImpl os = new OrderServiceImpl(ctx);
		Order o = new Order();
		Shop shop = new Shop();
		shop.setShopId("1");
		shop.setFather("1");
		o.setShop(shop);
		Product p = new Product();
		p.setProductId("1001");
		p.setAttId("110011");
		p.setProductbuyCount(2);
		o.getProducts().add(p);
		List<Order> orders = new ArrayList<Order>();
		orders.add(o);
		// addOrder1 writes the code, prices, serve and order id back into the Order objects in the
		// list.
		os.addOrder1(orders, sid, "111111");
		String code = o.getCode();
		assertTrue(code.matches("[A-Za-z][A-Za-z0-9]*"));
		assertEquals(31.8, o.getOrderPrice1(), 0.001);
		assertEquals(2, o.getServe().getId());
		assertEquals(15.0, o.getLuPrice(), 0.001); // 10 (20% of 31.8, at least 10) + 5 delivery
		assertEquals(21.8, o.getPayPrice(), 0.001); // 31.8 - 10 on delivery (the delivery fee is paid now)

		// A second quote built from just the code and shop id resolves to the same order.
		Order again = new Order();
		again.setCode(code);
		again.setShop(new Shop());
		again.getShop().setShopId("1");
		List<Order> requote = new ArrayList<Order>();
		requote.add(again);
		os.addOrder2(requote, sid, "111111");
		assertEquals(o.getOrderId(), again.getOrderId());

		o.setAddress(users.getDefaultAdd(sid));
		assertTrue(os.getTn("youarecool", sid, orders).startsWith("TN"));
		os.sendOrderInfo(sid, "111111", orders);
		// The order shows in list 2 after sendOrderInfo, in list 3 after server.ship marks it
		// shipped, and in list 4 after the comment.
		assertEquals(code, os.queryOrder(sid, 2).get(0).getCode());
		// ship reports false for a code the server does not know.
		assertFalse(server.ship("nosuchorder"));
		assertTrue(server.ship(code));
		Order shipped = os.queryOrder(sid, 3).get(0);
		assertEquals("夹心饼干 388g", shipped.getProducts().get(0).getProductName());
		assertTrue(os.addComment(sid, shipped, "送货很快"));
		assertEquals(1, os.queryOrder(sid, 4).size());
		assertEquals(code, os.queryDetail(o.getOrderId(), sid, "111").getCode());
		// The comment is then visible in shop 1's comment list.
		assertEquals("送货很快", new ChannelServiceImpl(ctx).queryShopComment("1").get(0).getComment());
	}

	@Test
	public void catalogueQueries() throws Exception {
		GoodsServiceImpl gs = new GoodsServiceImpl(ctx);
		Goods g = gs.getGoodDetaile(1, 1011, 11011);
		assertEquals("薰衣草洗衣液 3kg", g.getName());
		assertEquals(2, g.getAttList().size());
		// The attribute string selects one variant, whose id and price come back in the Bundle.
		Bundle b = gs.getPriceIdAndCount("香型:薰衣草,规格:1kg");
		assertEquals("110112", b.getString("id"));
		assertEquals(19.9, b.getDouble("price"), 0.001);
		assertEquals(5, gs.getOneLevelGoodsList(200, 2, 1).size());
		assertEquals(2, gs.getBrandList(210, null, null, 2).size());

		ChannelServiceImpl cs = new ChannelServiceImpl(ctx);
		assertEquals(2, cs.getChannelListByGoodId("1001", "101", 2, null).size());
		assertEquals(2, cs.search(1, 1, "万家福", 0).getDatas().size());
		assertEquals("宝岛小铺信义店", cs.getPreferenGoods("7").getShopName());
		assertEquals("三里屯", cs.getChannelById(1).getArea().getName());
		assertEquals("宝岛小铺信义店", new LbsServiceImpl().getSearchShopLbs("3", "1").get(0).getShopName());
		assertEquals(2, new TypesServiceImpl(ctx).getShopTypes("5").size());

		CurrencyServiceImpl cur = new CurrencyServiceImpl(ctx);
		assertEquals(1, cur.getDefaultCurrency().getId());
		assertEquals(3, cur.getCurrencyList().size());
	}

	@Test
	public void dataFileDownloads() throws Exception {
		// getVersion returns JSON whose areaVer is 1.0 on this server.
		assertEquals(1.0f, users.getVersion().get("areaVer").getAsFloat(), 0);
		// Each file DAO downloads and parses its whole data file, so these counts are the server's
		// row counts.
		assertEquals(18, new AreaFileDaoImpl(ctx).getAllInitArea().size());
		assertEquals(24, new TypesFileDaoImpl(ctx).getAllInitTypes().size());
		assertEquals(4, new ServeFileDaoImpl(ctx).getAllServeList().size());
		assertNotNull(new HomeDaoImpl(ctx).jsonToHome().get(4));
	}
}
