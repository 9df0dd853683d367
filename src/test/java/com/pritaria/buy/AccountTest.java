/*
 * Robolectric tests that drive the account screens against the StandInServer from TestServer.get,
 * plus plain checks of the StringUtils validators, ShareHelper and the server rules seen through
 * UserServiceImpl. Screen tests type into views and click them. They then confirm the outcome by
 * the latest Toast, by the next started Activity, and by reading data back through
 * UserServiceImpl. Every registration takes a fresh mobile from SEQ, so no test reuses a number an
 * earlier one registered. newUser puts the session into ShareHelper, which the logged-in screens
 * read.
 */
package com.pritaria.buy;

import static com.pritaria.buy.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritaria.buy.activitys.AboutUsActivity;
import com.pritaria.buy.activitys.AddAddressActivity;
import com.pritaria.buy.activitys.AddUsefulBrandActivity;
import com.pritaria.buy.activitys.AddressChooseActivity;
import com.pritaria.buy.activitys.AskFriendActivity;
import com.pritaria.buy.activitys.FavoritesActivity;
import com.pritaria.buy.activitys.GoodsDetailActivity;
import com.pritaria.buy.activitys.HomeActivity;
import com.pritaria.buy.activitys.LoginActivity;
import com.pritaria.buy.activitys.ModifiedAddressActivity;
import com.pritaria.buy.activitys.ModifiedNickNameActivity;
import com.pritaria.buy.activitys.MyInformationActivity;
import com.pritaria.buy.activitys.MyOrdersActivity;
import com.pritaria.buy.activitys.MyZoneActivity;
import com.pritaria.buy.activitys.OpenShopActivityFirstStep;
import com.pritaria.buy.activitys.PasswordResetActivity;
import com.pritaria.buy.activitys.RecieverAddressActivity;
import com.pritaria.buy.activitys.RegisterActivity;
import com.pritaria.buy.activitys.SelectAddressActivity;
import com.pritaria.buy.activitys.SelectCurrencyActivity;
import com.pritaria.buy.activitys.ServiceAgreementActivity;
import com.pritaria.buy.activitys.ShopDetailActivity;
import com.pritaria.buy.activitys.SuggestionActivity;
import com.pritaria.buy.bean.ReceiverAddress;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.bean.SimpleIvItem;
import com.pritaria.buy.bean.User;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.dao.domain.Goods;
import com.pritaria.buy.exception.SessionOutOfDateException;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.ShareHelper;
import com.pritaria.buy.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.StandInServer;

/** 登录、注册、密码、我的、个人信息、收货地址、收藏、检查更新、关于/协议/意见反馈（替身服务器） */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The clock modulo 90000000 gives each run a different starting point below 10^8, leaving room
	 * for the 8-digit suffix mobile() formats.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 90000000));
	private StandInServer server;
	private Application app;
	private UserServiceImpl users;
	/**
	 * Session of the user made by newUser; tests that pass sid to users must call newUser first.
	 */
	private String sid;

	@Before
	public void setUp() {
		server = TestServer.get();
		app = RuntimeEnvironment.getApplication();
		users = new UserServiceImpl(app);
	}

	// ---------------------------------------------------------------- 界面

	@Test
	public void loginSavesSessionRemembersAndOpensMyZone() throws Exception {
		// The account is created through the service, so only login itself goes through the
		// screen.
		String mobile = register("abc123");
		LoginActivity a = start(LoginActivity.class, null);
		// Before anything is typed, the register and forgot-password links must open their
		// screens, with reset told it came from login.
		click(a, R.id.login_register);
		started(a, RegisterActivity.class);
		click(a, R.id.login_repassword);
		assertEquals("login", started(a, PasswordResetActivity.class).getStringExtra("from"));

		type(a, R.id.login_name_et, mobile);
		// A wrong password must give message_info_89 and leave the screen open.
		type(a, R.id.login_password_et, "abc124");
		click(a, R.id.login_login);
		toast(a.getString(R.string.message_info_89));
		type(a, R.id.login_password_et, "abc123");
		((CheckBox) a.findViewById(R.id.login_remenber_cb)).setChecked(true);
		click(a, R.id.login_login);
		toast(a.getString(R.string.message_info_21));
		assertTrue(a.isFinishing());
		started(a, MyZoneActivity.class);
		assertTrue(ShareHelper.getLoginStatu(app));
		assertEquals(mobile, users.getUserInfo(ShareHelper.getSessionId(app)).getMobile());
		// With the login status now true, opening LoginActivity again goes straight to
		// MyZoneActivity.
		started(start(LoginActivity.class, null), MyZoneActivity.class);

		// Clearing only the status keeps the remembered name and password, which screen b must
		// prefill.
		ShareHelper.setLoginStatu(app, false);
		LoginActivity b = start(LoginActivity.class, null);
		assertEquals(mobile, text(b, R.id.login_name_et));
		assertEquals("abc123", text(b, R.id.login_password_et));
		((CheckBox) b.findViewById(R.id.login_remenber_cb)).setChecked(false);
		click(b, R.id.login_login);
		assertTrue(Wait.until(b::isFinishing, 10000));
		ShareHelper.setLoginStatu(app, false);
		assertEquals("", text(start(LoginActivity.class, null), R.id.login_name_et));
	}

	@Test
	public void registerAsksForCodeAndCreatesTheUser() throws Exception {
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
		RegisterActivity a = c.get();
		// Ten digits, one short, so the code request is refused with message_info_2.
		type(a, R.id.register_phone_et, "2380000000");
		click(a, R.id.register_get_yzm);
		toast(a.getString(R.string.message_info_2));
		String mobile = mobile();
		type(a, R.id.register_phone_et, mobile);
		type(a, R.id.register_yzm_et, "123456"); // 还没发过验证码
		type(a, R.id.register_password_et, "abc123");
		type(a, R.id.register_repassword_et, "abc123");
		// The code typed was never sent, so submitting gives message_info_8 and the screen stays
		// open.
		click(a, R.id.register_sure_bt);
		toast(a.getString(R.string.message_info_8));
		assertFalse(a.isFinishing());
		click(a, R.id.register_get_yzm);
		// The server records the code it sent, and reading it back lets the test type the real
		// code.
		assertTrue(Wait.until(() -> server.lastCode(mobile) != null, 10000));
		assertEquals(View.VISIBLE, a.findViewById(R.id.register_times).getVisibility());
		type(a, R.id.register_yzm_et, server.lastCode(mobile));
		type(a, R.id.register_password_et, "abc123");
		// A repeat password that differs gives message_info_58 before any account is created.
		type(a, R.id.register_repassword_et, "abc124");
		click(a, R.id.register_sure_bt);
		toast(a.getString(R.string.message_info_58));
		type(a, R.id.register_repassword_et, "abc123");
		click(a, R.id.register_sure_bt);
		toast(a.getString(R.string.message_info_74));
		assertTrue(a.isFinishing());
		// Pausing ends the countdown, as the countdown test notes, so no timer keeps running
		// afterwards.
		c.pause();
		// The new account must now accept the password through the service.
		login(mobile, "abc123");
	}

	@Test
	public void passwordResetByMobileFromTheLogin() throws Exception {
		String mobile = register("abc123");
		resetPassword("login", mobile, "new123");
		// After the reset the old password is refused and the new one accepted.
		refused(() -> login(mobile, "abc123"));
		login(mobile, "new123");
	}

	@Test
	public void passwordResetAsksForNoNewCodeWhileItsCountdownRuns() throws Exception {
		String mobile = register("abc123");
		ActivityController<PasswordResetActivity> c = Robolectric
				.buildActivity(PasswordResetActivity.class, new Intent().putExtra("from", "login")).setup();
		PasswordResetActivity a = c.get();
		type(a, R.id.resetpw_phone_et, mobile);
		click(a, R.id.resetpw_get_yzm_rl);
		click(a, R.id.resetpw_get_yzm_rl); // 回应到来前点了两次
		// Waits for the first countdown tick after the double click.
		assertTrue(Wait.until(() -> "00:59".equals(text(a, R.id.resetpw_times)), 10000));
		// While the countdown runs, another click must show no toast at all.
		ShadowToast.reset();
		click(a, R.id.resetpw_get_yzm_rl);
		assertNull(ShadowToast.getTextOfLatestToast());
		c.pause(); // 倒计时随之结束，不再有计时器走
		// Sleeps past a tick and drains the main looper, so any timer still scheduled would fire
		// before resume.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		c.resume();
		// After resume, a new request for this mobile gets message_info_69.
		click(a, R.id.resetpw_get_yzm_rl);
		toast(a.getString(R.string.message_info_69));
	}

	@Test
	public void passwordChangeForTheLoggedInUserFromTheProfile() throws Exception {
		// From the profile ("info") the reset works for the logged-in user whose session newUser
		// stored.
		String mobile = newUser();
		resetPassword("info", mobile, "chg123");
		login(mobile, "chg123");
	}

	@Test
	public void myZoneShowsTheUserAndOpensItsRows() throws Exception {
		// While logged out, MyZone sends the user to LoginActivity.
		started(start(MyZoneActivity.class, null), LoginActivity.class);
		String mobile = newUser();
		// Nickname and one favourite are set through the service, so the header has something to
		// show.
		users.modifyNickName("小明", sid, "111111");
		users.favoriteGoods(sid, "111", 11001, "haha");
		MyZoneActivity a = start(MyZoneActivity.class, null);
		ListView lv = a.findViewById(R.id.myzone_listview);
		// Adapter position 0 is the header view holding name, phone and favourite count.
		View header = lv.getAdapter().getView(0, null, lv);
		assertTrue(Wait.until(() -> "小明".equals(text(header, R.id.myzone_info_name)), 10000));
		assertEquals(mobile, text(header, R.id.myzone_info_phone));
		assertEquals("1", text(header, R.id.myzone_favorite_tv));
		// Each entry is {position, title, screen}; positions 4 and 5 are not in this table, and 5
		// is the update check tested on its own.
		Object[][] rows = { { 1, "我的订单", MyOrdersActivity.class }, { 2, "收货地址", RecieverAddressActivity.class },
				{ 3, "选择币种", SelectCurrencyActivity.class }, { 6, "服务协议", ServiceAgreementActivity.class },
				{ 7, "邀请好友", AskFriendActivity.class }, { 8, "意见反馈", SuggestionActivity.class },
				{ 9, "我要开店", OpenShopActivityFirstStep.class }, { 10, "关于我们", AboutUsActivity.class } };
		assertEquals(10 + 2, lv.getAdapter().getCount());
		for (Object[] r : rows) {
			assertEquals(r[1], row(lv, (Integer) r[0]));
			// The click passes a null view, so the list's listener must work from the position
			// alone.
			lv.performItemClick(null, (Integer) r[0], 0);
			started(a, (Class<?>) r[2]);
		}
		header.findViewById(R.id.myzone_favorite_ll).performClick();
		started(a, FavoritesActivity.class);
		header.findViewById(R.id.myzone_usefulbrand_ll).performClick();
		started(a, AddUsefulBrandActivity.class);
		header.findViewById(R.id.myzone_info_ll).performClick();
		// The profile screen must receive headerUrl as an extra.
		assertTrue(started(a, MyInformationActivity.class).hasExtra("headerUrl"));
	}

	@Test
	public void updateCheckComparesTheServersVersionWithTheApp() {
		newUser();
		MyZoneActivity a = start(MyZoneActivity.class, null);
		ListView lv = a.findViewById(R.id.myzone_listview);
		// Row 5 is the update check.
		assertEquals("检查更新", row(lv, 5));
		lv.performItemClick(null, 5, 0);
		// With the installed versionCode the check ends in the up-to-date toast.
		toast("当前已是最新版本");
		// Lowering the installed versionCode to 0 makes the next check offer version 1.0 in a
		// dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		lv.performItemClick(null, 5, 0);
		assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.0", shadowOf(offer).getTitle());
		// Accepting the offer must open an ACTION_VIEW for the APK under the server's base URL.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.getBaseUrl() + "ServiceDemo/downfile/buy.apk", download.getDataString());
	}

	@Test
	public void profileShowsAndEditsSexNicknameAndLogsOut() throws Exception {
		String mobile = newUser();
		ActivityController<MyInformationActivity> c = Robolectric
				.buildActivity(MyInformationActivity.class, new Intent().putExtra("headerUrl", "")).setup();
		MyInformationActivity a = c.get();
		assertTrue(Wait.until(() -> mobile.equals(text(a, R.id.information_tv_phone)), 10000));

		click(a, R.id.information_ll_sex);
		// Item 1 of the sex dialog is 女; the choice must show on screen and reach the server.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		toast(a.getString(R.string.message_info_22));
		assertEquals("女", text(a, R.id.information_tv_sex));
		assertEquals("女", users.getUserDetailInfo(sid).getSex());

		click(a, R.id.information_ll_nickname);
		// The nickname editor starts with the Intent the profile sent, and its reply reaches the
		// profile through newIntent.
		ModifiedNickNameActivity n = start(ModifiedNickNameActivity.class, started(a, ModifiedNickNameActivity.class));
		type(n, R.id.modifiednickname_edittext, "小红");
		click(n, R.id.modified_nick_save_bt);
		toast(a.getString(R.string.message_info_22));
		c.newIntent(started(n, MyInformationActivity.class));
		assertEquals("小红", text(a, R.id.information_tv_nickname));
		assertEquals("小红", users.getUserDetailInfo(sid).getNickName());

		// This row must open the password reset marked as coming from info.
		click(a, R.id.information_resetpassowrd);
		assertEquals("info", started(a, PasswordResetActivity.class).getStringExtra("from"));
		// Logout must open login, finish the profile, set the session to "" and the status to
		// false.
		click(a, R.id.information_bt);
		started(a, LoginActivity.class);
		assertTrue(a.isFinishing());
		assertEquals("", ShareHelper.getSessionId(app));
		assertFalse(ShareHelper.getLoginStatu(app));
	}

	@Test
	public void avatarFromGalleryOrCameraIsCroppedAndUploaded() throws Exception {
		newUser();
		MyInformationActivity a = start(MyInformationActivity.class, new Intent().putExtra("headerUrl", ""));
		// Item 1 is the camera, which must start request 1; a camera result with no data must then
		// lead to a crop request 2.
		click(a, R.id.information_changeheader);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, camera.requestCode);
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(2, shadowOf(a).getNextStartedActivityForResult().requestCode);

		click(a, R.id.information_iv_headico);
		// The head image also opens the picker, and item 0 (gallery) must start request 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(0, gallery.requestCode);
		// The gallery result carries the picked Uri as its data.
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(2, crop.requestCode);
		// Before the crop result arrives, the user has no image URL on the server.
		assertNull(users.getUserInfo(sid).getImgUrl());
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop result carries a 150x150 bitmap in the "data" extra, as startPhotoZoom asks.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The same Bitmap object must be shown, saved to avatarImage.png in app files, and
		// uploaded until imgUrl lies under ServiceDemo/img/head/.
		assertSame(photo, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.information_iv_headico)).getDrawable()).getBitmap());
		assertTrue(new File(a.getFilesDir(), "avatarImage.png").length() > 0);
		assertTrue(Wait.until(() -> imgUrl() != null, 10000));
		assertTrue(imgUrl().startsWith(server.getBaseUrl() + "ServiceDemo/img/head/"));
	}

	@Test
	public void addressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
		String mobile = newUser();
		ActivityController<RecieverAddressActivity> c = Robolectric.buildActivity(RecieverAddressActivity.class).setup();
		RecieverAddressActivity list = c.get();
		ListView lv = list.findViewById(R.id.reciever_address_lv);
		// Area 1 is the second choice of the third list, which the form must show as 北京市朝阳区 国贸.
		AddAddressActivity add = addForm(list, 1);
		assertEquals("北京市朝阳区 国贸", text(add, R.id.addaddress_area));
		// An empty form gives message_info_1; a form with only a phone gives message_info_3.
		click(add, R.id.addaddress_sure_bt);
		toast(add.getString(R.string.message_info_1));
		type(add, R.id.addaddress_phone, mobile);
		click(add, R.id.addaddress_sure_bt);
		toast(add.getString(R.string.message_info_3));
		save(add, "张三", "建国门外大街1号");
		save(addForm(list, 0), "李四", "三里屯路19号院");
		// After pause and resume the list must hold both addresses, the first as default and the
		// second not.
		c.pause().resume();
		assertTrue(Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2, 10000));
		assertTrue(shows(lv, 0, "张三", true) && shows(lv, 1, "李四", false));
		ListView sel = start(SelectAddressActivity.class, null).findViewById(R.id.selectaddress_lv);
		assertTrue(Wait.until(() -> sel.getAdapter() != null, 10000));
		// A default row's view reused for a non-default row must hide the default label, so the
		// adapter must reset that visibility on recycled views.
		View reused = sel.getAdapter().getView(1, sel.getAdapter().getView(0, null, sel), sel);
		assertEquals(View.GONE, reused.findViewById(R.id.address_default_tv).getVisibility());

		// Item 1 opens the editor for 李四's address, whose area is 三里屯.
		lv.performItemClick(null, 1, 1);
		ModifiedAddressActivity m = start(ModifiedAddressActivity.class, started(list, ModifiedAddressActivity.class));
		assertEquals("三里屯", text(m, R.id.modifedaddress_area_text));
		click(m, R.id.modifedaddress_name_ll);
		type(m, R.id.modifedaddress_name_et, "Zhao Xiaochuan");
		((CheckBox) m.findViewById(R.id.modifedaddress_default_checkbox)).setChecked(true);
		click(m, R.id.address_save);
		toast(m.getString(R.string.message_info_22));
		assertTrue(m.isFinishing());
		c.pause().resume();
		assertTrue(Wait.until(() -> shows(lv, 0, "张三", false) && shows(lv, 1, "Zhao Xiaochuan", true), 10000));

		lv.performItemClick(null, 0, 0);
		m = start(ModifiedAddressActivity.class, started(list, ModifiedAddressActivity.class));
		// Deleting one address must leave a single address on the server.
		click(m, R.id.address_delete);
		toast(m.getString(R.string.message_info_23));
		assertEquals(1, users.getAddList(sid).size());
	}

	@Test
	public void typedQuotesAndTheChosenDefaultAddressReachTheServer() throws Exception {
		newUser();
		// Quotes in the nickname, the receiver name and the address must come back from the server
		// unchanged.
		users.modifyNickName("Jack \"JJ\" Ma", sid, "111111");
		assertEquals("Jack \"JJ\" Ma", users.getUserDetailInfo(sid).getNickName());
		ReceiverAddress r = new ReceiverAddress();
		r.setArea(new Area());
		r.getArea().setId(10102);
		r.setPhone("13900000000");
		r.setReceiverPersonName("张三");
		r.setAddress("建国路\"幸福里\"3号楼");
		// Two identical addresses; the second is renamed and made default, and the default read
		// back must be that one.
		users.addReceiveProAdd(r, sid, "111");
		users.addReceiveProAdd(r, sid, "111");
		ReceiverAddress second = users.getAddList(sid).get(1);
		second.setReceiverPersonName("Zhao \"Xiao\" Chuan");
		users.updateReceiveProAdd(second, sid, "111");
		users.setDefaultAdd(second.getAddressId(), sid, "111");
		ReceiverAddress d = users.getDefaultAdd(sid);
		assertEquals(second.getAddressId(), d.getAddressId());
		assertEquals("Zhao \"Xiao\" Chuan", d.getReceiverPersonName());
		assertEquals("建国路\"幸福里\"3号楼", d.getAddress());
	}

	@Test
	public void favouritesGroupByShopOpenAndDeleteToTheEmptyPanel() throws Exception {
		newUser();
		// The three favourites must form two shop groups in the list.
		for (int gId : new int[] { 11001, 11002, 21003 })
			users.favoriteGoods(sid, "111", gId, "haha");
		FavoritesActivity a = start(FavoritesActivity.class, null);
		ListView lv = a.findViewById(R.id.favorites_lv);
		assertTrue(Wait.until(() -> favourites(lv) == 3, 10000));
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("邻家鲜超市三里屯店", text(row, R.id.favorites_shonname_tv));
		row.findViewById(R.id.favorites_goshop_ll).performClick();
		// The first group must open shop 1, and its second item goods 1002.
		assertEquals("1", ((Shop) started(a, ShopDetailActivity.class).getSerializableExtra("shop")).getShopId());
		ListView goods = row.findViewById(R.id.favorites_second_listview);
		goods.performItemClick(null, 1, 1);
		assertEquals(1002, ((Goods) started(a, GoodsDetailActivity.class).getSerializableExtra("goods")).getId());

		// Long-presses the first item of the first group and confirms, three times, waiting for
		// the count to drop each time; n is copied because a lambda needs an effectively final
		// variable.
		for (int left = 2; left >= 0; left--) {
			ListView g = lv.getAdapter().getView(0, null, lv).findViewById(R.id.favorites_second_listview);
			g.getOnItemLongClickListener().onItemLongClick(g, null, 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_delete_sure_bt).performClick();
			int n = left;
			assertTrue(Wait.until(() -> favourites(lv) == n, 10000));
		}
		// With no favourites left, the empty panel must show, and its button opens HomeActivity.
		assertEquals(0, users.getUserInfo(sid).getFavGoodCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.favorites_default_layout).getVisibility());
		click(a, R.id.defaultbg_bt);
		started(a, HomeActivity.class);
	}

	@Test
	public void aboutUsAndServiceAgreementShowTheirPages() {
		// page checks the header title and returns the text in the screen's last ScrollView.
		assertEquals(app.getString(R.string.extra_about_us_text), page(start(AboutUsActivity.class, null), "关于我们"));
		assertEquals(app.getString(R.string.extra_service_agreement_text),
				page(start(ServiceAgreementActivity.class, null), "服务协议"));
	}

	@Test
	public void suggestionIsSentToTheServer() {
		String mobile = newUser();
		SuggestionActivity a = start(SuggestionActivity.class, null);
		// An empty submit is refused; a quoted text is sent, and the server must store it prefixed
		// with the mobile.
		click(a, R.id.suggestion_submit_bt);
		toast("请输入您的意见或建议");
		type(a, R.id.suggestion_content_et, "希望增加夜间配送，\"加急\"也行");
		click(a, R.id.suggestion_submit_bt);
		toast("提交成功，感谢您的反馈");
		assertTrue(a.isFinishing());
		assertEquals(mobile + ": 希望增加夜间配送，\"加急\"也行", server.lastSuggestion());
	}

	// ---------------------------------------------------------------- 规则

	@Test
	public void formValidators() {
		// Boundaries: a leading 2, 10 or 12 digits, a letter, empty and null for mobiles; 5 and 7
		// digits or a letter for codes; space, Chinese, hyphen and empty for passwords; 5 versus 6
		// characters for length.
		assertTrue(StringUtils.isMobileNO("13800000000"));
		for (String bad : new String[] { "23800000000", "1380000000", "138000000001", "1380000000a", "", null })
			assertFalse(bad, StringUtils.isMobileNO(bad));
		assertTrue(StringUtils.is6Number("012345") && StringUtils.isMcapt("012345"));
		for (String bad : new String[] { "12345", "1234567", "12345a", null })
			assertFalse(bad, StringUtils.is6Number(bad) || StringUtils.isMcapt(bad));
		assertTrue(StringUtils.isPassword("Abc_123"));
		for (String bad : new String[] { "abc 123", "密码abc1", "abc-123", "" })
			assertFalse(bad, StringUtils.isPassword(bad));
		assertTrue(StringUtils.isNumberHeader("1abcde"));
		assertFalse(StringUtils.isNumberHeader("abcde1") || StringUtils.isNumberHeader(""));
		assertTrue(StringUtils.isLonger("abcdef"));
		assertFalse(StringUtils.isLonger("abcde"));
		assertTrue(StringUtils.isEmpty(null) && StringUtils.isEmpty(""));
		// A single space is not empty, since isEmpty does no trimming.
		assertFalse(StringUtils.isEmpty(" "));
	}

	@Test
	public void shareHelperStoresSessionAndRememberedLogin() {
		// Robolectric gives each test fresh preferences, so the defaults show first.
		assertEquals("", ShareHelper.getSessionId(app));
		assertFalse(ShareHelper.getLoginStatu(app) || ShareHelper.getIsRemenber(app));
		assertEquals("", ShareHelper.getUsername(app) + ShareHelper.getPassword(app));
		ShareHelper.setSessionId(app, "Sabc");
		ShareHelper.setLoginStatu(app, true);
		ShareHelper.setIsRemenber(app, true);
		ShareHelper.setNameAndPwd(app, "13800000000", "abc123");
		assertEquals("Sabc", ShareHelper.getSessionId(app));
		assertTrue(ShareHelper.getLoginStatu(app) && ShareHelper.getIsRemenber(app));
		assertEquals("13800000000", ShareHelper.getUsername(app));
		assertEquals("abc123", ShareHelper.getPassword(app));
		ShareHelper.setLoginStatu(app, false);
		assertFalse(ShareHelper.getLoginStatu(app));
	}

	@Test
	public void serverRulesForCodesSessionsAndPasswords() throws Exception {
		String m = mobile();
		users.sendCapt(m);
		String code = server.lastCode(m);
		// A code other than the one sent is refused; choosing 111111 or 222222 depending on the
		// real code guarantees a mismatch.
		refused(() -> users.register(user(m, code.equals("111111") ? "222222" : "111111", "abc123")));
		assertEquals("1007", users.register(user(m, code, "abc123")));
		users.sendCapt(m);
		// Once registered, the same mobile cannot register again, even with a new valid code.
		refused(() -> users.register(user(m, server.lastCode(m), "abc123")));

		refused(() -> login(m, "abc124"));
		// Two logins must give two different alphanumeric sessions, both still valid.
		String s1 = login(m, "abc123"), s2 = login(m, "abc123");
		assertNotEquals(s1, s2);
		assertTrue(s1.matches("[A-Za-z0-9]+"));
		assertEquals(m, users.getUserInfo(s1).getMobile());
		assertEquals(m, users.getUserInfo(s2).getMobile());

		String other = mobile();
		users.sendCapt(other);
		// A code sent to another mobile cannot change s1's password; the right code works once and
		// is then spent.
		refused(() -> users.mpdifyPad(s1, server.lastCode(other), "xyz789", null));
		users.sendCapt(m);
		String c2 = server.lastCode(m);
		assertTrue(users.mpdifyPad(s1, c2, "xyz789", null));
		refused(() -> users.mpdifyPad(s1, c2, "xyz000", null));
		// A null session with another mobile's code and that mobile is refused here.
		refused(() -> users.mpdifyPad(null, server.lastCode(other), "xyz789", other));
		login(m, "xyz789");
		users.sendCapt(m);
		users.getAddList(s1); // 查询之后忘记密码仍走更新的端点
		// forgetPwd with a fresh code must then allow login with pqr456.
		assertTrue(users.forgetPwd(m, server.lastCode(m), "pqr456", "111"));
		login(m, "pqr456");
		// An unknown session must raise SessionOutOfDateException rather than return data.
		try {
			users.getUserInfo(s1 + "x");
			fail("unknown session accepted");
		} catch (SessionOutOfDateException expected) {
		}
	}

	// ---------------------------------------------------------------- 帮手

	private static String mobile() {
		// 137 plus the 8-digit counter gives an 11-digit number that passes isMobileNO.
		return "137" + String.format("%08d", SEQ.incrementAndGet());
	}

	private static User user(String mobile, String code, String password) {
		User u = new User();
		u.setMobile(mobile);
		u.setMcapt(code);
		u.setPassword(password);
		return u;
	}

	/** 用服务器“发出”的验证码注册一个新手机号，返回手机号 */
	private String register(String password) throws Exception {
		String m = mobile();
		users.sendCapt(m);
		assertEquals("1007", users.register(user(m, server.lastCode(m), password)));
		return m;
	}

	private String login(String mobile, String password) throws Exception {
		// Logs in without a code and keeps only the session id.
		return users.login(user(mobile, null, password)).getSessionId();
	}

	/** 注册并像 LoginActivity 那样记下会话和登录状态 */
	private String newUser() {
		// Checked exceptions become an AssertionError, so tests without throws clauses can call
		// this.
		try {
			String m = register("abc123");
			sid = login(m, "abc123");
			ShareHelper.setSessionId(app, sid);
			ShareHelper.setLoginStatu(app, true);
			return m;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private void resetPassword(String from, String mobile, String password) {
		ActivityController<PasswordResetActivity> c = Robolectric
				.buildActivity(PasswordResetActivity.class, new Intent().putExtra("from", from)).setup();
		PasswordResetActivity a = c.get();
		type(a, R.id.resetpw_phone_et, mobile);
		click(a, R.id.resetpw_get_yzm_rl);
		// The countdown label turning visible is taken as the sign that the code was sent, so
		// lastCode can be read.
		assertTrue(Wait.until(() -> a.findViewById(R.id.resetpw_times).getVisibility() == View.VISIBLE, 10000));
		type(a, R.id.resetpw_yzm_et, server.lastCode(mobile));
		type(a, R.id.reset_password_et, password);
		type(a, R.id.resetpw_repassword_et, password);
		click(a, R.id.resetpw_sure_bt);
		toast(a.getString(R.string.message_info_68));
		assertTrue(a.isFinishing());
		c.pause();
	}

	/** “添加”→ 北京市 → 朝阳区 → 第 area 个商圈 → 新地址表单 */
	private AddAddressActivity addForm(RecieverAddressActivity list, int area) {
		click(list, R.id.address_add_bt);
		AddressChooseActivity ch = start(AddressChooseActivity.class, started(list, AddressChooseActivity.class));
		ListView cities = ch.findViewById(R.id.my_set_adresschoose_listview_1);
		assertEquals("北京市", text(cities.getAdapter().getView(0, null, cities), R.id.my_set_adresschoose_textview));
		// Picks position 0 on the first two lists and position area on the third; the third choice
		// must finish the chooser.
		cities.performItemClick(null, 0, 0);
		((ListView) ch.findViewById(R.id.my_set_adresschoose_listview_2)).performItemClick(null, 0, 0);
		((ListView) ch.findViewById(R.id.my_set_adresschoose_listview_3)).performItemClick(null, area, 0);
		assertTrue(ch.isFinishing());
		return start(AddAddressActivity.class, started(ch, AddAddressActivity.class));
	}

	private void save(AddAddressActivity a, String name, String detail) {
		type(a, R.id.addaddress_phone, "13900000000");
		type(a, R.id.addaddress_name, name);
		type(a, R.id.addaddress_address, detail);
		click(a, R.id.addaddress_sure_bt);
		toast(a.getString(R.string.addSuccess));
		assertTrue(a.isFinishing());
	}

	/** 第 i 行是 name，且“默认”标记按 isDefault 显示或隐藏 */
	private static boolean shows(ListView lv, int i, String name, boolean isDefault) {
		// getView is called with a null convertView, so every check builds a fresh row.
		View row = lv.getAdapter().getView(i, null, lv);
		return name.equals(text(row, R.id.address_name_tv))
				&& row.findViewById(R.id.address_default_tv).getVisibility() == (isDefault ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sums products over all shop rows; gives 0 while the adapter is still null.
	 */
	private static int favourites(ListView lv) {
		int n = 0;
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			n += ((Shop) lv.getAdapter().getItem(i)).getProducts().size();
		return n;
	}

	/**
	 * Wrapped so it can be polled inside a lambda that cannot throw checked exceptions.
	 */
	private String imgUrl() {
		try {
			return users.getUserInfo(sid).getImgUrl();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String row(ListView lv, int position) {
		return ((SimpleIvItem) lv.getAdapter().getItem(position)).getTitleString();
	}

	/** 标题与正文（页头之下滚动区里的文字） */
	private static String page(Activity a, String title) {
		assertEquals(title, text(a, R.id.layout_header_title_tv));
		// Expects the content root's first child to end with a ScrollView whose first child is the
		// TextView.
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		ScrollView body = (ScrollView) root.getChildAt(root.getChildCount() - 1);
		return ((TextView) body.getChildAt(0)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void toast(String text) {
		// Waits for this exact latest toast, then resets, so a later check cannot match an old
		// toast.
		assertTrue(text, Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
		ShadowToast.reset();
	}

	/**
	 * A lambda type that, unlike Runnable, may throw checked exceptions.
	 */
	interface Call {
		Object run() throws Exception;
	}

	/**
	 * Passes on any thrown Exception; an AssertionError is not an Exception and escapes; returning
	 * normally fails with "accepted".
	 */
	private static void refused(Call call) {
		try {
			call.run();
		} catch (Exception e) {
			return;
		}
		fail("accepted");
	}
}
