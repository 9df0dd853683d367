/*
 * Exercises the catalog screens against data from TestServer: the category grid with its area
 * picker, the goods list with side menu, filters and per-goods shop rows, shop detail, in-shop
 * browsing, and goods detail with variants. Tests build activities with Robolectric, drive them
 * with clicks, poll with waitFor for asynchronous loads, and check the next started intent and its
 * extras. The helpers chain screens: typeList goes through goJiangyou and goodsDetail through
 * shopGo, so a change to an upstream screen shows up in downstream tests. Some tests log in with
 * TestServer.login and place orders or comments through the service classes.
 */
package com.pritaria.buy;

import static com.pritaria.buy.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritaria.buy.activitys.AskFriendActivity;
import com.pritaria.buy.activitys.ConfirmOrderActivity;
import com.pritaria.buy.activitys.GoJiangyouActivity;
import com.pritaria.buy.activitys.GoodsDetailActivity;
import com.pritaria.buy.activitys.HomeActivity;
import com.pritaria.buy.activitys.IndexActivity;
import com.pritaria.buy.activitys.LoginActivity;
import com.pritaria.buy.activitys.SearchActivity;
import com.pritaria.buy.activitys.ShopDetailActivity;
import com.pritaria.buy.activitys.ShopGoActivity;
import com.pritaria.buy.activitys.ShopPromotionActivity;
import com.pritaria.buy.activitys.ShoppingCartActivity;
import com.pritaria.buy.activitys.SplashActivity;
import com.pritaria.buy.activitys.TypeListActivity;
import com.pritaria.buy.bean.Order;
import com.pritaria.buy.bean.Product;
import com.pritaria.buy.bean.ReceiverAddress;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.bean.ShopCart;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.dao.domain.Goods;
import com.pritaria.buy.dao.domain.Types;
import com.pritaria.buy.service.impl.AreaServiceImpl;
import com.pritaria.buy.service.impl.GoodsServiceImpl;
import com.pritaria.buy.service.impl.OrderServiceImpl;
import com.pritaria.buy.service.impl.ShopCartServiceImpl;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.ui.HorizontalListView;
import com.pritaria.buy.utils.ShareHelper;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** 分类、商品列表、店铺页、商品详情（issue 6）。@Before 从启动页起，用替身服务器的数据填好本地地区表和类目表 */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

	/**
	 * Seeded from the clock modulo 10,000,000 and incremented per use, so each posted comment text
	 * differs from ones posted earlier. The shop-detail test can then recognise its own comment.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 10000000));
	/**
	 * The Robolectric application. It opens the local databases, is passed to ShareHelper and the
	 * services, and its shadow exposes popup windows and broadcasts.
	 */
	private Application ctx;

	@Before
	public void setUp() {
		// Starts the server before SplashActivity is built, so the splash can reach it.
		TestServer.get();
		ctx = RuntimeEnvironment.getApplication();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits up to 15 s for the splash to finish, then requires that it started IndexActivity.
		assertTrue(Wait.until(splash::isFinishing, 15000));
		started(splash, IndexActivity.class);
	}

	@Test
	public void goJiangyouListsCategoriesPicksAndRestoresTheAreaAndNavigates() {
		// Passing null keeps whatever area is currently saved.
		GoJiangyouActivity a = goJiangyou(null);
		GridView grid = a.findViewById(R.id.go_jiangyou_gv);
		assertEquals(3, grid.getAdapter().getCount()); // 302301 的一级类目
		// Item 1 is also the category that typeList(…, 1) opens in later tests.
		assertEquals("粮油调味", ((Types) grid.getAdapter().getItem(1)).getName());

		TextView county = a.findViewById(R.id.gojiangyou_county);
		county.performClick();
		// The county click opened the area picker, so it is the latest popup window.
		PopupWindow pop = shadowOf(ctx).getLatestPopupWindow();
		((WheelView) pop.getContentView().findViewById(R.id.id_city)).setCurrentItem(1, true);
		((WheelView) pop.getContentView().findViewById(R.id.id_district)).setCurrentItem(1, true);
		// City item 1 and district item 1 update the label at once. The saved area is checked only
		// after the popup is dismissed.
		assertEquals("上海市 徐汇区", county.getText().toString());
		pop.dismiss();
		assertEquals(202, ShareHelper.getCurrentArea(ctx).getId());

		// Clicking item 1 must start TypeListActivity carrying from "gojiangyou", the clicked type
		// (id 200) and the picked area (id 202).
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent next = started(a, TypeListActivity.class);
		assertEquals("gojiangyou", next.getStringExtra("from"));
		assertEquals(200, ((Types) next.getSerializableExtra("type")).getId());
		assertEquals(202, ((Area) next.getSerializableExtra("area")).getId());
		// bar and to are parallel arrays: each bottom-bar button, in this order, must start the
		// class at the same index.
		int[] bar = { R.id.layout_bottom_type, R.id.layout_bottom_lbs, R.id.layout_bottom_shopcart, R.id.layout_bottom_zone };
		Class<?>[] to = { GoJiangyouActivity.class, HomeActivity.class, ShoppingCartActivity.class, LoginActivity.class };
		for (int i = 0; i < bar.length; i++) {
			a.findViewById(bar[i]).performClick();
			started(a, to[i]);
		}
		a.findViewById(R.id.gojiangyou_bt_back).performClick();
		assertTrue(a.isFinishing());

		// 下次打开恢复上次的区域；恢复出来的区县原样存回去，仍是二级
		assertEquals("上海市 徐汇区", text(goJiangyou(null), R.id.gojiangyou_county));
		// Saving district(1, 0) before opening overrides the area remembered from the earlier
		// pick.
		GoJiangyouActivity b = goJiangyou(district(1, 0));
		assertEquals("北京市 朝阳区", text(b, R.id.gojiangyou_county));
		// Opening and dismissing the picker without a change must store the restored district
		// unchanged: id 101, still level 2.
		b.findViewById(R.id.gojiangyou_county).performClick();
		shadowOf(ctx).getLatestPopupWindow().dismiss();
		assertEquals(101, ShareHelper.getCurrentArea(ctx).getId());
		assertEquals(2, ShareHelper.getCurrentArea(ctx).getLevel());
	}

	@Test
	public void goJiangyouAreaPopupWaitsForItsDataAndACityWithoutDistrictsIsTheArea() {
		// Adds a city row straight into the local area table with no districts under it. It
		// becomes city item 2 in the picker.
		SQLiteDatabase db = ctx.openOrCreateDatabase("djy_area.db", 0, null);
		db.execSQL("insert into djy_area values (4, 0, '天津市', 39.08, 117.2, 1, '302301')");
		db.close();
		List<Runnable> held = new ArrayList<Runnable>();
		// AsyncTasks are queued in held instead of running, so the activity's load stays pending
		// until the test runs it.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		GoJiangyouActivity a = Robolectric.buildActivity(GoJiangyouActivity.class).setup().get();
		// The dialog shown during setup is cancelled before the county label is clicked.
		ShadowDialog.getLatestDialog().cancel();
		a.findViewById(R.id.gojiangyou_county).performClick(); // 加载还没完：不弹出
		assertNull(shadowOf(ctx).getLatestPopupWindow());
		// Runs the held load by hand. reset then restores normal execution so later tasks run on
		// their own.
		held.get(0).run();
		ShadowPausedAsyncTask.reset();
		assertTrue(waitFor(() -> ((GridView) a.findViewById(R.id.go_jiangyou_gv)).getAdapter() != null));
		a.findViewById(R.id.gojiangyou_county).performClick();
		PopupWindow pop = shadowOf(ctx).getLatestPopupWindow();
		((WheelView) pop.getContentView().findViewById(R.id.id_city)).setCurrentItem(2, true); // 天津市没有区县
		// With no district, the label is the city name followed by one space.
		assertEquals("天津市 ", text(a, R.id.gojiangyou_county));
		pop.dismiss();
		// The city itself (id 4) becomes the saved area.
		assertEquals(4, ShareHelper.getCurrentArea(ctx).getId());
		assertEquals("天津市 ", text(goJiangyou(null), R.id.gojiangyou_county));
	}

	@Test
	public void typeListShowsGoodsSubCategoriesAndTheShopsSellingAGoods() {
		TypeListActivity a = typeList(district(1, 0), 1); // 朝阳区，粮油调味
		ExpandableListView goods = ((PullToRefreshExpandableListView) a.findViewById(R.id.type_listview)).getRefreshableView();
		// Waits for all five goods of the category, in server order.
		assertTrue(waitFor(() -> goodsNames(goods).equals("[金标生抽 500ml, 老抽王 500ml, 镇江香醋 500ml, 五常大米 5kg, 压榨花生油 5L]")));
		ExpandableListView menu = a.findViewById(R.id.type_mobile_eplv);
		View sliding = menu;
		// Climbs from the menu list up to its SlidingMenu ancestor, whose visibility tells whether
		// the side menu is shown.
		while (!(sliding instanceof SlidingMenu))
			sliding = (View) sliding.getParent();
		assertEquals(View.VISIBLE, sliding.getVisibility());
		assertEquals("调味品", ((Types) menu.getExpandableListAdapter().getGroup(0)).getName());
		assertEquals("醋", ((Types) menu.getExpandableListAdapter().getChild(0, 1)).getName());
		// Collapsed, the menu has two group rows. Expanding group 0 adds its two children, giving
		// 4 rows, so view 1 is 酱油 and view 2 is 醋.
		assertTrue(waitFor(() -> menu.getChildCount() == 2));
		menu.performItemClick(menu.getChildAt(0), 0, 0); // 展开调味品
		assertTrue(waitFor(() -> menu.getChildCount() == 4));
		menu.performItemClick(menu.getChildAt(1), 1, 0); // 调味品 / 酱油
		assertTrue(waitFor(() -> goodsNames(goods).equals("[金标生抽 500ml, 老抽王 500ml]")));
		assertEquals("酱油", text(a, R.id.layout_header_title_tv));
		// Choosing a subcategory hides the side menu and puts the subcategory name in the header.
		assertEquals(View.GONE, sliding.getVisibility());

		goods.performItemClick(goods.getChildAt(1), 1, 1); // 展开老抽王：附近卖它的店
		// Expanding goods row 1 inserts its child at view position 2. That child holds a
		// horizontal list of shops, awaited until both shops are laid out.
		assertTrue(waitFor(() -> goods.getExpandableListAdapter().getChildrenCount(1) == 1 && goods.getChildAt(2) != null
				&& ((ViewGroup) goods.getChildAt(2).findViewById(R.id.typelist_popupwindow_shop_hlv)).getChildCount() == 2));
		HorizontalListView shops = goods.getChildAt(2).findViewById(R.id.typelist_popupwindow_shop_hlv);
		assertEquals("邻家鲜超市三里屯店", text(shops.getChildAt(0), R.id.typelist_channel_name));
		assertEquals("¥13.8", text(shops.getChildAt(0), R.id.typelist_channel_price));
		assertTrue(text(shops.getChildAt(0), R.id.typelist_channel_distance).endsWith("km"));
		assertEquals("邻家鲜超市国贸店", text(shops.getChildAt(1), R.id.typelist_channel_name));
		shops.performItemClick(shops.getChildAt(1), 1, 1);
		Intent next = started(a, GoodsDetailActivity.class);
		assertEquals(1006, ((Goods) next.getSerializableExtra("goods")).getId());
		Shop shop = (Shop) next.getSerializableExtra("shop");
		// The shop's gId follows the shop*10000+goods pattern used in comment: shop 2 with goods
		// 1006 gives 21006.
		assertEquals("2", shop.getShopId());
		assertEquals(21006, shop.getgId());
		// 换了子类目，同一行号不留旧商品的店铺
		goods.performItemClick(goods.getChildAt(0), 0, 0); // 金标生抽
		// firstShopPrice reads the first shop of expanded row 0. Each wait needs the price of the
		// goods now in that row, not one left from before.
		assertTrue(waitFor(() -> "¥12.5".equals(firstShopPrice(goods))));
		menu.performItemClick(menu.getChildAt(2), 2, 0); // 调味品 / 醋
		assertTrue(waitFor(() -> goodsNames(goods).equals("[镇江香醋 500ml]")));
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		assertTrue(waitFor(() -> "¥8.5".equals(firstShopPrice(goods))));
	}

	@Test
	public void typeListBrandAndAreaFiltersNarrowTheList() {
		// Haidian is used because one of its stores lacks a goods item, so the area filter visibly
		// drops a row.
		TypeListActivity a = typeList(district(1, 1), 1); // 海淀区（五道口店不卖花生油），粮油调味
		ExpandableListView goods = ((PullToRefreshExpandableListView) a.findViewById(R.id.type_listview)).getRefreshableView();
		assertTrue(waitFor(() -> goodsNames(goods).equals("[金标生抽 500ml, 老抽王 500ml, 镇江香醋 500ml, 五常大米 5kg, 压榨花生油 5L]")));
		String brands = "[不限, 老酱园, 江南醋坊, 黑土良田, 金穗]", areas = "[不限, 中关村, 五道口]";
		String wudaokou = "[金标生抽 500ml, 老抽王 500ml, 镇江香醋 500ml, 五常大米 5kg]";
		// pick clears the panel, opens it, waits for exactly these rows and then clicks one. The
		// list must then shrink to the store's four goods.
		pick(a, R.id.type_rb_area, areas, 2); // 五道口
		assertTrue(waitFor(() -> goodsNames(goods).equals(wudaokou)));
		pick(a, R.id.type_rb_brand, brands, 1); // 老酱园，区域条件仍在
		assertTrue(waitFor(() -> goodsNames(goods).equals("[金标生抽 500ml, 老抽王 500ml]")));
		pick(a, R.id.type_rb_brand, brands, 4); // 金穗：五道口店没有，列表为空
		// goodsNames returns "[]" when the adapter has no groups, so an empty filter result is
		// awaited this way.
		assertTrue(waitFor(() -> goodsNames(goods).equals("[]")));
		pick(a, R.id.type_rb_brand, brands, 0); // 不限品牌，区域条件仍在
		assertTrue(waitFor(() -> goodsNames(goods).equals(wudaokou)));
		pick(a, R.id.type_rb_area, areas, 0); // 不限：整个海淀区
		// Clearing the area filter restores all five goods.
		assertTrue(waitFor(() -> goods.getExpandableListAdapter().getGroupCount() == 5));
		// 展开过的行的店铺不留给换过的列表
		goods.performItemClick(goods.getChildAt(0), 0, 0); // 金标生抽：中关村店、五道口店
		assertTrue(waitFor(() -> goods.getExpandableListAdapter().getChildrenCount(0) == 1 && goods.getChildAt(1) != null
				&& ((ViewGroup) goods.getChildAt(1).findViewById(R.id.typelist_popupwindow_shop_hlv)).getChildCount() == 2));
		// Row 0 was expanded with two shops before the brand change. After it, the new row 0 must
		// show only its own single shop.
		pick(a, R.id.type_rb_brand, brands, 4); // 金穗
		assertTrue(waitFor(() -> goodsNames(goods).equals("[压榨花生油 5L]")));
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		assertTrue(waitFor(() -> goods.getExpandableListAdapter().getChildrenCount(0) == 1 && goods.getChildAt(1) != null
				&& ((ViewGroup) goods.getChildAt(1).findViewById(R.id.typelist_popupwindow_shop_hlv)).getChildCount() > 0));
		HorizontalListView shops = goods.getChildAt(1).findViewById(R.id.typelist_popupwindow_shop_hlv);
		assertEquals(1, shops.getChildCount());
		assertEquals("万家福便利中关村店", text(shops.getChildAt(0), R.id.typelist_channel_name));
		shops.performItemClick(shops.getChildAt(0), 0, 0);
		Intent next = started(a, GoodsDetailActivity.class);
		assertEquals(1009, ((Goods) next.getSerializableExtra("goods")).getId());
		// 31009 is 3*10000+1009, the same gId pattern for shop 3.
		assertEquals(31009, ((Shop) next.getSerializableExtra("shop")).getgId());
	}

	@Test
	public void typeListFromSearchShowsTheCategorysGoodsForTheKey() {
		// Saves the first level-3 area under 101 as current, since this path does not go through
		// the area picker.
		Area sanlitun = new AreaServiceImpl(ctx).getTwonList(101, 3, "302301").get(0);
		ShareHelper.saveCurrentArea(ctx, sanlitun);
		Types soy = new Types(211, 210, "酱油");
		soy.setLevel(3);
		// A search intent carries a hand-built level-3 type and the key word instead of an area.
		Intent intent = new Intent(ctx, TypeListActivity.class).putExtra("from", "search").putExtra("type", soy).putExtra("keyName", "生抽");
		TypeListActivity a = Robolectric.buildActivity(TypeListActivity.class, intent).setup().get();
		ExpandableListView goods = ((PullToRefreshExpandableListView) a.findViewById(R.id.type_listview)).getRefreshableView();
		assertTrue(waitFor(() -> goodsNames(goods).equals("[金标生抽 500ml]")));
		assertEquals("酱油", text(a, R.id.layout_header_title_tv));
		// From search, the filter bar is hidden and the side-menu list is never inflated, so
		// findViewById returns null.
		assertEquals(View.GONE, a.findViewById(R.id.type_list_rg).getVisibility());
		assertNull(a.findViewById(R.id.type_mobile_eplv));
	}

	/**
	 * A 2000dp-tall screen lets more rows be laid out. The test reaches rows through getChildAt,
	 * which sees only views that exist.
	 */
	@Test
	@Config(qualifiers = "h2000dp")
	public void shopDetailShowsTheShopItsCategoriesOwnerAndCommentsAndLinks() throws Exception {
		String said = "五道口店的饼干很新鲜" + SEQ.incrementAndGet();
		// Posts a comment through a full order before the page opens, so the page's comment list
		// can include it.
		comment(4, 1001, said);
		Shop shop = new Shop();
		shop.setShopId("4");
		shop.setFather("2");
		shop.setShopName("万家福便利五道口店");
		ShopDetailActivity a = shopDetail(new Intent(ctx, ShopDetailActivity.class).putExtra("shop", shop));
		assertEquals("北京市海淀区成府路28号", text(a, R.id.shopdetail_shopaddress_tv)); // 1041
		assertEquals("钱店长", text(a, R.id.shoper_name));
		ListView comments = a.findViewById(R.id.shopdetail_comment); // 1040
		// Waits until the last comment row shows this run's text.
		assertTrue(waitFor(() -> comments.getChildCount() > 0
				&& said.equals(textOrNull(comments.getChildAt(comments.getChildCount() - 1), R.id.comment_content))));
		// 1003：二级类目标题，下面一排三级类目图标
		ListView rows = ((PullToRefreshListView) a.findViewById(R.id.shopdetail_lv)).getRefreshableView();
		// Scans rows until the group title; rows without the title view give null. The icon row
		// directly follows it.
		int title = 0;
		while (!"调味品".equals(textOrNull(rows.getChildAt(title), R.id.shopdetail_group_tv)))
			title++;
		HorizontalListView icons = rows.getChildAt(title + 1).findViewById(R.id.item_shopdetail_hlv);
		assertEquals("醋", text(icons.getChildAt(1), R.id.shopdetail_hlv_tv));
		icons.performItemClick(icons.getChildAt(1), 1, 1);
		Intent go = started(a, ShopGoActivity.class);
		assertEquals("4", ((Shop) go.getSerializableExtra("shop")).getShopId());
		// The clicked icon is type 212 at level 3, passed along with the shop.
		assertEquals(212, ((Types) go.getSerializableExtra("types")).getId());
		assertEquals(3, ((Types) go.getSerializableExtra("types")).getLevel());
		a.findViewById(R.id.shop_detail_textview1).performClick();
		started(a, ShopPromotionActivity.class);
		a.findViewById(R.id.shopdetail_share_iv).performClick();
		started(a, AskFriendActivity.class);

		a.findViewById(R.id.layout_header_right_iv).performClick();
		// The header icon opens a popup menu. Its items are obtained from the adapter's getView,
		// not from laid-out children.
		ListView menu = shadowOf(ctx).getLatestPopupWindow().getContentView().findViewById(R.id.popupwindow_menu_listview);
		assertEquals("添加到桌面", text(menu.getAdapter().getView(0, null, menu), R.id.menu_name_tv));
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		List<Intent> sent = shadowOf(ctx).getBroadcastIntents();
		Intent install = sent.get(sent.size() - 1);
		// Item 0 broadcasts a launcher shortcut request named after the shop.
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("万家福便利五道口店", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals("搜索", text(menu.getAdapter().getView(1, null, menu), R.id.menu_name_tv));
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		assertEquals("shopdeatail", started(a, SearchActivity.class).getStringExtra("from"));
		// The shortcut's intent must resolve to ShopDetailActivity and, when rebuilt, show the
		// same shop name and address, so it carries enough to reload the page.
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		ResolveInfo opens = ctx.getPackageManager().resolveActivity(shortcut, 0);
		assertEquals(ShopDetailActivity.class.getName(), opens.activityInfo.name);
		ShopDetailActivity again = shopDetail(new Intent(shortcut).setClassName(ctx, opens.activityInfo.name));
		assertEquals("万家福便利五道口店", text(again, R.id.shopdetail_shopname_tv));
		assertEquals("北京市海淀区成府路28号", text(again, R.id.shopdetail_shopaddress_tv));

		// 服务器查不到的店（桌面上留着的已关的店）：店主一栏空着，页面照常打开
		shop.setShopId("99");
		// Shop id 99 is unknown to the server. The page must still finish loading with its owner
		// view present.
		ShopDetailActivity closed = Robolectric.buildActivity(ShopDetailActivity.class, new Intent(ctx, ShopDetailActivity.class).putExtra("shop", shop)).setup().get();
		assertTrue(waitFor(() -> closed.findViewById(R.id.shoper_name) != null));
	}

	@Test
	public void shopPromotionClosesByItsCloseIcon() {
		ShopPromotionActivity a = Robolectric.buildActivity(ShopPromotionActivity.class).setup().get();
		a.findViewById(R.id.motion_close_iv).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void shopGoListsTheShopsGoodsFiltersAndOpensGoodsAndSearch() {
		// Opens shop 1 at type 211; shopGo derives the parent id 210.
		ShopGoActivity a = shopGo(1, 211, "酱油");
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.shopgo_lv)).getRefreshableView();
		// Goods rows are read from child 1 onward.
		assertEquals("金标生抽 500ml", text(list.getChildAt(1), R.id.item_type_lv_tv1));
		assertEquals("¥13.8", text(list.getChildAt(2), R.id.item_type_lv_tv2));
		pick(a, R.id.shopgo_rb_brand, "[不限, 老酱园]", 1);
		// Choosing the brand leaves three adapter items.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));
		RadioButton top = a.findViewById(R.id.shopgo_rb_topsales);
		pick(a, R.id.shopgo_rb_topsales, "[全部, 门店自提, 送货上门, 一小时速递]", 2); // 1024：本店的服务
		// After a service choice, the service button's text uses title_color.
		assertEquals(ctx.getResources().getColor(R.color.title_color), top.getCurrentTextColor());
		list.performItemClick(list.getChildAt(2), 2, 1);
		Intent next = started(a, GoodsDetailActivity.class);
		assertEquals(1006, ((Goods) next.getSerializableExtra("goods")).getId());
		// 11006 is 1*10000+1006, the gId pattern for shop 1.
		assertEquals(11006, ((Shop) next.getSerializableExtra("shop")).getgId());
		a.findViewById(R.id.layout_header_right_iv).performClick();
		started(a, SearchActivity.class);
	}

	@Test
	public void goodsDetailChoosesAVariantWithinItsStockAndAddsItToTheCart() {
		GoodsDetailActivity a = goodsDetail();
		assertEquals("¥39.9", text(a, R.id.goodsdetail_price_tv));
		assertEquals("清爽去屑，适合油性发质", text(a, R.id.goodsdetail_remark_tv));
		assertEquals("净含量:400ml", text(a, R.id.goodsdetail_params_tv));
		assertEquals(3, ((ViewPager) a.findViewById(R.id.goodsdetail_viewpager)).getAdapter().getCount());
		// Adding to the cart before choosing a variant only shows message_info_15.
		a.findViewById(R.id.goodsdetail_addshopcart).performClick();
		assertEquals(ctx.getString(R.string.message_info_15), ShadowToast.getTextOfLatestToast());
		value(a, "去屑").performClick();
		value(a, "750ml").performClick();
		// Stock text appears only after both attributes have a value; the 去屑 750ml variant has 40.
		assertTrue(waitFor(() -> "库存：40".equals(text(a, R.id.goodsdetail_inventory))));
		assertEquals("¥65.9", text(a, R.id.goodsdetail_price_tv));
		value(a, "柔顺").performClick(); // 没有“柔顺 750ml”这一款：750ml 取消并置灰
		assertFalse(value(a, "750ml").isChecked() || value(a, "750ml").isEnabled());
		value(a, "400ml").performClick();
		assertTrue(waitFor(() -> "库存：50".equals(text(a, R.id.goodsdetail_inventory))));
		assertEquals("¥39.9", text(a, R.id.goodsdetail_price_tv));
		ViewGroup stepper = (ViewGroup) ((ViewGroup) a.findViewById(R.id.goodsdetail_add_sub_ll)).getChildAt(0);
		// Minus at quantity 1 leaves it at 1.
		stepper.getChildAt(0).performClick(); // 数量至少为 1
		assertEquals("1", ((TextView) stepper.getChildAt(1)).getText().toString());
		// 50 plus clicks from 1 would reach 51. Stock is 50, so the quantity stops at 50 and
		// message_info_87 is shown.
		for (int i = 0; i < 50; i++)
			stepper.getChildAt(2).performClick();
		assertEquals(ctx.getString(R.string.message_info_87), ShadowToast.getTextOfLatestToast());
		assertEquals("50", ((TextView) stepper.getChildAt(1)).getText().toString());
		a.findViewById(R.id.goodsdetail_addshopcart).performClick();
		// Adding to the cart completes asynchronously, so the test waits for the started activity
		// before checking it.
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		assertEquals("goodsdetail", started(a, ShoppingCartActivity.class).getStringExtra("from"));
		Product line = new ShopCartServiceImpl(ctx).getShopCart().get(0);
		assertEquals("1010", line.getProductId());
		// The stored line carries the chosen variant: 110103 is 柔顺 400ml at 39.9, count 50.
		assertEquals("110103", line.getAttId());
		assertEquals(50, line.getProductbuyCount());
		assertEquals(39.9, line.getProductPrice(), 1e-9);
	}

	@Test
	public void goodsDetailFavouritesAndBuysNowForALoggedInUser() throws Exception {
		// Logs in; sid is used to check favourites and orders on the server side.
		String sid = TestServer.login(ctx, "136");
		GoodsDetailActivity a = goodsDetail();
		ImageView fav = a.findViewById(R.id.layout_header_right_iv);
		UserServiceImpl users = new UserServiceImpl(ctx);
		// The heart icon first shows not-favourite. Each click toggles it, and the server state
		// for gId 11010 must follow.
		assertTrue(waitFor(() -> icon(fav) == R.drawable.ic_favorite));
		fav.performClick(); // 1011
		assertTrue(waitFor(() -> icon(fav) == R.drawable.ic_favorite_true));
		assertTrue(users.checkGoodIsCollection(11010, sid) > 0);
		fav.performClick(); // 1017
		assertTrue(waitFor(() -> icon(fav) == R.drawable.ic_favorite));
		assertEquals(0, users.checkGoodIsCollection(11010, sid));

		value(a, "去屑").performClick();
		value(a, "750ml").performClick();
		assertTrue(waitFor(() -> "库存：40".equals(text(a, R.id.goodsdetail_inventory))));
		// Buying the 750ml variant must finish the detail page, open ConfirmOrderActivity and
		// create exactly one order priced 65.9.
		a.findViewById(R.id.goodsdetail_gobuy).performClick(); // 1031
		assertTrue(waitFor(a::isFinishing));
		started(a, ConfirmOrderActivity.class);
		List<Order> made = new OrderServiceImpl(ctx).queryOrder(sid, 1);
		assertEquals(1, made.size());
		assertEquals(65.9, made.get(0).getOrderPrice(), 1e-9);
	}

	@Test
	public void variantIsMatchedByAllChosenValuesWithItsOwnPriceAndStock() throws Exception {
		GoodsServiceImpl gs = new GoodsServiceImpl(ctx);
		Goods g = gs.getGoodDetaile(1, 1010, 11010);
		assertEquals("功效", g.getAttList().get(0).getName());
		assertEquals("[去屑, 柔顺]", g.getAttList().get(0).getAttrValue().toString());
		assertEquals("[400ml, 750ml]", g.getAttList().get(1).getAttrValue().toString());
		// A key is "attribute:value" pairs joined by commas in attribute order. Each maps to its
		// own id, price and stock.
		assertVariant(gs.getPriceIdAndCount("功效:去屑,规格:400ml"), "110101", 39.9, 70);
		assertVariant(gs.getPriceIdAndCount("功效:去屑,规格:750ml"), "110102", 65.9, 40);
		assertVariant(gs.getPriceIdAndCount("功效:柔顺,规格:400ml"), "110103", 39.9, 50);
		assertVariant(gs.getPriceIdAndCount("功效:柔顺,规格:750ml"), "0", 0, 0); // 没有这一款：无价无货
		// Given one chosen value, getAttValueList returns the values of the other attribute that
		// form an existing variant. 柔顺 allows only 400ml, while 去屑 allows both.
		assertEquals("[400ml]", gs.getAttValueList("功效:柔顺").toString());
		assertEquals("[去屑]", gs.getAttValueList("规格:750ml").toString());
		assertEquals("[400ml, 750ml]", gs.getAttValueList("功效:去屑").toString());
	}

	// ---------------------------------------------------------------- 帮手

	/** 本地地区表里城市 city 的第 i 个区县（二级），像定位后那样存为当前区域 */
	private Area district(int city, int i) {
		// Returns the i-th level-2 entry that getTwonList gives for city under "302301". It throws
		// if i is out of range.
		return new AreaServiceImpl(ctx).getTwonList(city, 2, "302301").get(i);
	}

	private GoJiangyouActivity goJiangyou(Area current) {
		// Saving is skipped for null, so the screen restores whatever area is already stored.
		if (current != null)
			ShareHelper.saveCurrentArea(ctx, current);
		GoJiangyouActivity a = Robolectric.buildActivity(GoJiangyouActivity.class).setup().get();
		GridView grid = a.findViewById(R.id.go_jiangyou_gv);
		// Waits until every grid item has a view, so getChildAt(i) can be clicked by callers.
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount()));
		return a;
	}

	/** 逛街页点第 category 个一级类目打开的商品列表 */
	private TypeListActivity typeList(Area current, int category) {
		GoJiangyouActivity g = goJiangyou(current);
		GridView grid = g.findViewById(R.id.go_jiangyou_gv);
		grid.performItemClick(grid.getChildAt(category), category, category);
		// The started intent is passed on, so the list screen gets the category and area extras.
		return Robolectric.buildActivity(TypeListActivity.class, started(g, TypeListActivity.class)).setup().get();
	}

	/** 点筛选按钮，等左侧列表各行为 rows 后点第 row 行，等面板收起 */
	private static void pick(Activity a, int button, String rows, int row) {
		// The two type-list buttons share one panel; every other button is taken to be on the
		// shop-go screen.
		ListView panel = a.findViewById(button == R.id.type_rb_brand || button == R.id.type_rb_area ? R.id.type_list_sbalistview : R.id.shopgo_sbalistview);
		panel.setAdapter(null); // 只认这次点击加载来的列表
		a.findViewById(button).performClick();
		assertTrue(waitFor(() -> {
			StringBuilder sb = new StringBuilder("[");
			for (int i = 0; i < panel.getChildCount(); i++)
				sb.append(i > 0 ? ", " : "").append(text(panel.getChildAt(i), R.id.typelist_pop1_lv_tv));
			// Rows are joined in List.toString format. The panel must also be enabled before its
			// rows count.
			return panel.isEnabled() && rows.equals(sb.append("]").toString());
		}));
		panel.performItemClick(panel.getChildAt(row), row, row);
		// The panel's grandparent is the backdrop; GONE means the panel has closed.
		View bg = (View) panel.getParent().getParent();
		assertTrue(waitFor(() -> bg.getVisibility() == View.GONE));
	}

	private ShopDetailActivity shopDetail(Intent intent) {
		ShopDetailActivity a = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		// Waits for both the owner view and at least one icon row, the two parts loaded
		// separately.
		assertTrue(waitFor(() -> a.findViewById(R.id.shoper_name) != null && a.findViewById(R.id.item_shopdetail_hlv) != null));
		return a;
	}

	/** 店铺详情点某个三级类目打开的店内选购 */
	private ShopGoActivity shopGo(int shopId, int type, String name) {
		Shop shop = new Shop();
		shop.setShopId("" + shopId);
		// Uses a parent id of type/10*10, so 211 gives 210 and 311 gives 310.
		shop.setFather("1");
		Types t = new Types(type, type / 10 * 10, name);
		t.setLevel(3);
		Intent intent = new Intent(ctx, ShopGoActivity.class).putExtra("shop", shop).putExtra("types", t);
		ShopGoActivity a = Robolectric.buildActivity(ShopGoActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.shopgo_lv)).getRefreshableView();
		// More than one child is required, and every adapter item must have a view, before rows
		// are clicked.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1 && list.getChildCount() == list.getAdapter().getCount()));
		return a;
	}

	/** 三里屯店洗发水里点“去屑洗发水”打开的商品详情（两个属性：功效、规格） */
	private GoodsDetailActivity goodsDetail() {
		ShopGoActivity shopGo = shopGo(1, 311, "洗发水");
		ListView list = ((PullToRefreshListView) shopGo.findViewById(R.id.shopgo_lv)).getRefreshableView();
		// Row 1 is the shampoo with two attributes used by the detail tests.
		list.performItemClick(list.getChildAt(1), 1, 0);
		GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, started(shopGo, GoodsDetailActivity.class)).setup().get();
		ViewGroup attrs = a.findViewById(R.id.goodsdetail_select_layout);
		// Ready once both attribute groups and the name view exist.
		assertTrue(waitFor(() -> attrs.getChildCount() == 2 && a.findViewById(R.id.goodsdetail_name_tv) != null));
		assertEquals("去屑洗发水 400ml", text(a, R.id.goodsdetail_name_tv));
		return a;
	}

	/** 商品详情里文字为 name 的属性值按钮 */
	private static RadioButton value(Activity a, String name) {
		ViewGroup attrs = a.findViewById(R.id.goodsdetail_select_layout);
		// Searches every attribute group. Throws AssertionError naming the value if no button
		// matches.
		for (int i = 0; i < attrs.getChildCount(); i++) {
			ViewGroup group = attrs.getChildAt(i).findViewById(R.id.flow_rg);
			for (int j = 0; j < group.getChildCount(); j++)
				if (name.contentEquals(((RadioButton) group.getChildAt(j)).getText()))
					return (RadioButton) group.getChildAt(j);
		}
		throw new AssertionError(name);
	}

	private static void assertVariant(Bundle b, String id, double price, int count) {
		assertEquals(id, b.getString("id"));
		assertEquals(price, b.getDouble("price"), 1e-9);
		assertEquals(count, b.getInt("count"));
	}

	private static int icon(ImageView iv) {
		// Returns the drawable's source resource id, or 0 when the icon is hidden or empty, so
		// waits can compare ids.
		return iv.getVisibility() == View.VISIBLE && iv.getDrawable() != null ? shadowOf(iv.getDrawable()).getCreatedFromResId() : 0;
	}


	/** 新用户在店里买一件商品、付款、店家发货、确认收货并评价 */
	private void comment(int shop, int prod, String said) throws Exception {
		// Steps run in order: address, order, payment request, order info, shipping by the server,
		// then the comment. The comment is posted only after shipping.
		String sid = TestServer.login(ctx, "136");
		UserServiceImpl users = new UserServiceImpl(ctx);
		OrderServiceImpl os = new OrderServiceImpl(ctx);
		ReceiverAddress addr = new ReceiverAddress();
		addr.setReceiverPersonName("张三");
		addr.setPhone("13900000000");
		addr.setAddress("成府路1号");
		addr.setArea(district(1, 1));
		users.addReceiveProAdd(addr, sid, "111");
		Product p = new Product();
		p.setShop(new Shop());
		p.getShop().setShopId("" + shop);
		p.setProductId("" + prod);
		// gId is shop*10000+goods and the variant id is gId*10+1, so shop 4 with goods 1001 gives
		// 41001 and "410011".
		p.setgId(shop * 10000 + prod);
		p.setAttId("" + ((shop * 10000 + prod) * 10 + 1));
		p.setProductbuyCount(1);
		p.setChecked(true);
		ShopCart cart = new ShopCart();
		cart.addPuduct2cart(p);
		List<Order> orders = os.addOrder1(cart.getOrders(), sid, "111111");
		orders.get(0).setAddress(users.getDefaultAdd(sid));
		os.getTn("youarecool", sid, orders);
		os.sendOrderInfo(sid, "111111", orders);
		assertTrue(TestServer.get().ship(orders.get(0).getCode()));
		os.addComment(sid, orders.get(0), said);
	}

	/** 商品列表第 0 行展开后第一家店的价格；没展开时为 null */
	private static String firstShopPrice(ExpandableListView goods) {
		// Expanded row 0 puts its child at view position 1, which holds the shop list.
		View row = goods.getChildAt(1);
		ViewGroup hlv = row == null ? null : row.findViewById(R.id.typelist_popupwindow_shop_hlv);
		return hlv == null || hlv.getChildCount() == 0 ? null : text(hlv.getChildAt(0), R.id.typelist_channel_price);
	}

	private static String goodsNames(ExpandableListView lv) {
		StringBuilder sb = new StringBuilder("[");
		// A null adapter yields "[]", like a list with no groups.
		for (int i = 0; lv.getExpandableListAdapter() != null && i < lv.getExpandableListAdapter().getGroupCount(); i++)
			sb.append(i > 0 ? ", " : "").append(((Goods) lv.getExpandableListAdapter().getGroup(i)).getName());
		return sb.append("]").toString();
	}

	private static String textOrNull(View root, int id) {
		// Returns null when root lacks the view, so scans can step past rows of other kinds.
		return root.findViewById(id) == null ? null : text(root, id);
	}

}
