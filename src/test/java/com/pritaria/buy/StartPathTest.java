/*
 * Robolectric tests of the start path. StartActivity picks the guide or the splash, and
 * SplashActivity brings the area, type, service and home databases and the currency up to the
 * server's versions before opening IndexActivity; the index screen's entries, area search, buttons
 * and back key then act on that data. Tests set up earlier state by running the splash once and
 * then editing a database with sql or a version with ShareHelper. They make loads fail by pointing
 * ServerAddress.PROPERTY at a closed port, restoring it in finally, and await results from other
 * threads with Wait.until, which pumps the main looper while polling.
 */
package com.pritaria.buy;

import static com.pritaria.buy.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritaria.buy.activitys.AskFriendActivity;
import com.pritaria.buy.activitys.GuideActivity;
import com.pritaria.buy.activitys.HomeActivity;
import com.pritaria.buy.activitys.IndexActivity;
import com.pritaria.buy.activitys.MyZoneActivity;
import com.pritaria.buy.activitys.SplashActivity;
import com.pritaria.buy.activitys.StartActivity;
import com.pritaria.buy.activitys.TestSearchWindow;
import com.pritaria.buy.bean.Currency;
import com.pritaria.buy.dao.impl.db.AreaDbDaoImpl;
import com.pritaria.buy.dao.impl.db.HomeDaoImpl;
import com.pritaria.buy.dao.impl.db.ServeDbDaoImpl;
import com.pritaria.buy.dao.impl.db.TypesDbDaoImpl;
import com.pritaria.buy.utils.ServerAddress;
import com.pritaria.buy.utils.ShareHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	/**
	 * The application context, so the DAOs and ShareHelper here read the same databases and
	 * preferences the app writes.
	 */
	private Context ctx;

	@Before
	public void setUp() {
		TestServer.get();
		ctx = RuntimeEnvironment.getApplication();
	}

	private static SplashActivity splash() {
		// Returns right after setup; waitDone waits for the splash to finish loading.
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	private void sql(String db, String sql, Object... args) {
		// Opens the app's database file directly in private mode and runs one statement with bound
		// arguments.
		SQLiteDatabase d = ctx.openOrCreateDatabase(db, 0, null);
		d.execSQL(sql, args);
		d.close();
	}

	private static SplashActivity waitDone(SplashActivity splash) {
		// The splash finishes itself when it is done, so isFinishing is the signal; loading from
		// the server may take a while, hence 15 s.
		assertTrue("splash never finished", Wait.until(splash::isFinishing, 15000));
		return splash;
	}

	private static Activity launch() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/** 启动页加载完数据后进入首页，等首页入口列表出来 */
	private IndexActivity index() {
		IndexActivity index = follow(waitDone(splash()),
				IndexActivity.class);
		ListView list = index.findViewById(R.id.index_area_select);
		// The home table holds five entries, so a full list means the load has reached the screen.
		assertTrue(Wait.until(() -> list.getAdapter().getCount() == 5, 10000));
		return index;
	}

	private static void tapEntry(IndexActivity index, int position) {
		ListView list = index.findViewById(R.id.index_area_select);
		// getView builds a fresh row, not one shown in the list; position serves as both position
		// and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void firstLaunchShowsGuideThenSplash() {
		// In a fresh environment the first launch goes to the guide.
		GuideActivity guide = follow(launch(), GuideActivity.class);
		ViewPager pager = guide.findViewById(R.id.guide_viewpager);
		// Jumps to the last page before pressing enter.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		guide.findViewById(R.id.guide_enter_bt).performClick();
		waitDone(follow(guide, SplashActivity.class));
	}

	@Test
	public void laterLaunchLoadsDataAndOpensIndex() {
		// The first launch uses up the first-run guide, so the second one goes to the splash.
		launch();
		SplashActivity splash = follow(launch(), SplashActivity.class);
		follow(waitDone(splash), IndexActivity.class);
		assertEquals("三里屯", new AreaDbDaoImpl(ctx).getAreaById(10101).getName());
		assertEquals("饼干糕点", new TypesDbDaoImpl(ctx).getTypesById(111).getName());
		assertFalse(new ServeDbDaoImpl(ctx).getAllServeList().isEmpty());
		assertEquals(5, new HomeDaoImpl(ctx).query().size());
		// After a full load the area database is at version 2; the failing-open test below relies
		// on that.
		assertEquals(2, ShareHelper.getAreaVersion(ctx));
		assertEquals("¥", ShareHelper.getCurrency(ctx).getMark());
	}

	@Test
	public void onlyChangedTablesReloadAndSavedCurrencyStays() {
		waitDone(splash());
		// Rows are removed from two databases but only the home version is marked changed. After
		// the next splash the area row therefore stays gone, home is back to five rows and the
		// saved currency is kept.
		sql("djy_area.db", "delete from djy_area where id = ?", 10101);
		sql("djy_home.db", "delete from djy_home where id = ?", 5);
		ShareHelper.setNetHomeVersion(ctx, 0f);
		ShareHelper.setCurrency(ctx, new Currency(3, "新台币", "NT＄", 0.22f));
		waitDone(splash());
		assertNull(new AreaDbDaoImpl(ctx).getAreaById(10101));
		assertEquals(5, new HomeDaoImpl(ctx).query().size());
		assertEquals("NT＄", ShareHelper.getCurrency(ctx).getMark());
	}

	@Test
	public void aTableThatFailsToOpenIsTriedAgainNextLaunch() {
		waitDone(splash());
		ShareHelper.setNetAreaVersion(ctx, 0f); // 服务器的地区表版本变了
		ShareHelper.setAreaVersion(ctx, 0); // 下次以版本 1 打开版本 2 的库：打开出错
		waitDone(splash());
		assertEquals(ctx.getString(R.string.message_info_82), ShadowToast.getTextOfLatestToast());
		// The server version stays at 0 instead of being recorded, so the next launch still sees a
		// change and tries again.
		assertEquals(0f, ShareHelper.getNetAreaVersion(ctx), 0);
	}

	@Test
	public void withoutNetworkDialogOffersSettingsOrGoingOn() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the splash show its dialog first.
		shadowOf(cm).setActiveNetworkInfo(null);

		SplashActivity splash = splash();
		// The negative button asks for the wireless settings screen for a result.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs what the click posted before the launched Intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
		// Coming back from settings cancelled, the splash still finishes and opens the index.
		shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
		follow(waitDone(splash), IndexActivity.class);

		splash = splash();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		follow(waitDone(splash), IndexActivity.class);
		// Both runs had no network, so no currency was ever saved.
		assertNull(ShareHelper.getCurrency(ctx));
	}

	@Test
	public void failedLoadShowsToastAndStillOpensIndex() {
		// Not null, since setUp already set it through TestServer.get; setProperty refuses a null
		// value.
		String server = System.getProperty(ServerAddress.PROPERTY);
		// Makes the splash's loads fail, as the toast check below confirms.
		System.setProperty(ServerAddress.PROPERTY, "http://127.0.0.1:1/");
		try {
			SplashActivity splash = waitDone(splash());
			assertEquals(ctx.getString(R.string.message_info_82), ShadowToast.getTextOfLatestToast());
			follow(splash, IndexActivity.class);
		} finally {
			System.setProperty(ServerAddress.PROPERTY, server);
		}
	}

	/** 启动页记下服务器的数据版本后建库（版本 1）或升级（版本 3）时取不到数据：下次启动重取 */
	@Test
	public void tablesThatGotNoDataLoadAtTheNextStart() {
		String server = System.getProperty(ServerAddress.PROPERTY);
		// v takes 1 and then 3. Each round stores server versions of 1 and local versions of v,
		// then opens every database while the server is unreachable.
		for (int v = 1; v <= 3; v += 2) {
			ShareHelper.setNetAreaVersion(ctx, 1f);
			ShareHelper.setNetTypeVersion(ctx, 1f);
			ShareHelper.setNetServeVersion(ctx, 1f);
			ShareHelper.setNetHomeVersion(ctx, 1f);
			ShareHelper.setAreaVersion(ctx, v);
			ShareHelper.setTypeVersion(ctx, v);
			ShareHelper.setServeVersion(ctx, v);
			ShareHelper.setHomeVersion(ctx, v);
			System.setProperty(ServerAddress.PROPERTY, "http://127.0.0.1:1/");
			try {
				// These calls open the databases with no server to load from, and check that each
				// comes out empty.
				assertNull(new AreaDbDaoImpl(ctx).getAreaById(10101));
				assertNull(new TypesDbDaoImpl(ctx).getTypesById(111));
				assertTrue(new ServeDbDaoImpl(ctx).getAllServeList().isEmpty());
				assertEquals(0, new HomeDaoImpl(ctx).query().size());
			} finally {
				System.setProperty(ServerAddress.PROPERTY, server);
			}
			// With the real address back, one splash must fill all four tables.
			waitDone(splash());
			assertEquals("三里屯", new AreaDbDaoImpl(ctx).getAreaById(10101).getName());
			assertEquals("饼干糕点", new TypesDbDaoImpl(ctx).getTypesById(111).getName());
			assertFalse(new ServeDbDaoImpl(ctx).getAllServeList().isEmpty());
			assertEquals(5, new HomeDaoImpl(ctx).query().size());
		}
	}

	@Test
	public void indexShowsHomeEntriesAsIcons() {
		IndexActivity index = index();
		ListView list = index.findViewById(R.id.index_area_select);
		for (int i = 0; i < 5; i++) {
			ImageView icon = list.getAdapter().getView(i, null, list).findViewById(R.id.index_ic_iv);
			// ImageLoader keeps the URI it is loading for each view; for i = 0 it must start with
			// Constant.GYBY_HEAD_URL + "1.png".
			String uri = ImageLoader.getInstance().getLoadingUriForView(icon);
			assertTrue(uri, uri.startsWith(Constant.GYBY_HEAD_URL + (i + 1) + ".png"));
			// Waits until the loaded bitmap, 320 pixels wide, is on the view.
			assertTrue(Wait.until(() -> icon.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 320, 10000));
		}
	}

	@Test
	public void homeEntryTapOpensByType() {
		IndexActivity index = index();
		UILApplication app = (UILApplication) index.getApplication();
		// Entry 1 opens the home screen with isLocal false and saves 朝阳区 as the current area;
		// entry 0 opens it with isLocal true; entry 4 opens AskFriendActivity.
		tapEntry(index, 1);
		started(index, HomeActivity.class);
		assertFalse(app.isLocal());
		assertEquals("朝阳区", ShareHelper.getCurrentArea(ctx).getName());
		tapEntry(index, 0);
		started(index, HomeActivity.class);
		assertTrue(app.isLocal());
		tapEntry(index, 4);
		started(index, AskFriendActivity.class);
	}

	@Test
	public void homeEntryWithUnknownAreaShowsMessage18() {
		IndexActivity index = index();
		// With area row 101 gone, entry 1 shows message_info_18 and opens nothing.
		sql("djy_area.db", "delete from djy_area where id = ?", 101);
		tapEntry(index, 1);
		assertEquals(ctx.getString(R.string.message_info_18), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(index).getNextStartedActivity());
	}

	/** 在搜索框输入 key，等搜索结果弹出 */
	private static ListPopupWindow search(IndexActivity index, String key, int count) {
		type(index, R.id.index_search_rl, key);
		ShadowApplication app = shadowOf(index.getApplication());
		// Waits for the exact count as well, since the latest popup may still be showing older
		// results.
		assertTrue(Wait.until(() -> app.getLatestListPopupWindow() != null && app.getLatestListPopupWindow().isShowing()
				&& app.getLatestListPopupWindow().getListView().getAdapter().getCount() == count, 10000));
		return app.getLatestListPopupWindow();
	}

	@Test
	public void areaSearchPickSavesAreaAndOpensHome() {
		IndexActivity index = index();
		search(index, "三里", 1).performItemClick(0);
		started(index, HomeActivity.class);
		// 10101 is the id of 三里屯 in the loaded area table.
		assertEquals(10101, ShareHelper.getCurrentArea(ctx).getId());
	}

	@Test
	public void areaSearchWithNoMatchListsNothing() {
		IndexActivity index = index();
		search(index, "火星", 0);
		assertNull(shadowOf(index).getNextStartedActivity());
		// The current area keeps id 0, so no pick was saved.
		assertEquals(0, ShareHelper.getCurrentArea(ctx).getId());
	}

	/** 主线程取走结果前（等 1 秒），列表与它的适配器条数一致；取走后为 count 条 */
	private static void changesOnMainThread(ListView list, int count) {
		// Spins for a second without pumping the main looper. Any change the searches make to the
		// adapter before the main thread takes it would make the two counts differ.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end;)
			assertEquals(list.getCount(), list.getAdapter().getCount());
		// Then pumps the looper until the list shows count rows.
		assertTrue(Wait.until(() -> list.getCount() == count, 10000));
	}

	@Test
	public void homeEntriesAndAreaResultsChangeOnTheMainThread() {
		ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class,
				started(waitDone(splash()), IndexActivity.class)).setup();
		ListView homes = c.get().findViewById(R.id.index_area_select);
		assertTrue(Wait.until(() -> homes.getCount() == 5, 10000));
		sql("djy_home.db", "delete from djy_home where id = ?", 5);
		// Resuming reloads the entries, which drop to four after the row delete.
		c.pause().resume();
		changesOnMainThread(homes, 4);
		ListPopupWindow pop = search(c.get(), "北", 2); // 北京市、台北市
		EditText key = c.get().findViewById(R.id.index_search_rl);
		key.setText("上海");
		changesOnMainThread(pop.getListView(), 1);
		// Passes as long as the overlapping searches throw nothing. Each round ends with 50 ms of
		// pumping the main looper, since the condition never holds.
		for (int i = 0; i < 60; i++) { // 快速连打几个字：几个搜索线程同时查库
			for (String k : new String[] { "三", "三里", "北", "北京", "上", "上海" })
				key.setText(k);
			Wait.until(() -> false, 50);
		}
	}

	@Test
	public void testSearchWindowResultsChangeOnTheMainThread() {
		// TestSearchWindow gets the same main-thread check, with a key that narrows to one result.
		TestSearchWindow w = Robolectric.buildActivity(TestSearchWindow.class).setup().get();
		EditText key = w.findViewById(R.id.test_search);
		key.setText("北");
		ShadowApplication app = shadowOf(w.getApplication());
		assertTrue(Wait.until(() -> app.getLatestListPopupWindow() != null && app.getLatestListPopupWindow().isShowing(), 10000));
		key.setText("上海");
		changesOnMainThread(app.getLatestListPopupWindow().getListView(), 1);
	}

	@Test
	public void buttonsOpenHomeAndMyZone() {
		IndexActivity index = index();
		index.findViewById(R.id.index_tohome_iv).performClick();
		started(index, HomeActivity.class);
		index.findViewById(R.id.index_go_person).performClick();
		started(index, MyZoneActivity.class);
	}

	@Test
	public void backTwiceExitsThroughAppManager() {
		IndexActivity index = index();
		// The first back only shows message_info_19; the second finishes the screen and kills the
		// process, which ShadowProcess records.
		index.onBackPressed();
		assertEquals(ctx.getString(R.string.message_info_19), ShadowToast.getTextOfLatestToast());
		assertFalse(index.isFinishing());
		index.onBackPressed();
		assertTrue(index.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
