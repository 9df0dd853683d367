/*
 * Covers the shop-opening flows. These are the two-step registration with field checks and an SMS
 * code, the Parcel round trip of ShopRegisterInfo, the upload of the second step, and the one-page
 * form. Each test draws a random mobile number because the shared server keeps codes and
 * applications by account. A fixed number would let one test read another's records. pick steps
 * through the image chooser dialog, the gallery result and the crop result in the order the screen
 * asks for them. start, type and text come from Screens.
 */
package com.pritaria.buy;

import static com.pritaria.buy.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritaria.buy.activitys.MyZoneActivity;
import com.pritaria.buy.activitys.OpenShopActivity;
import com.pritaria.buy.activitys.OpenShopActivityFirstStep;
import com.pritaria.buy.activitys.OpenShopActivitySecondStep;
import com.pritaria.buy.bean.ShopRegisterInfo;

import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OpenShopTest {

	private StandInServer server;
	private String mobile;

	@Before
	public void setUp() {
		server = TestServer.get();
		// Builds an 11-digit number; for example, nextInt returning 42 gives 13900000042.
		mobile = String.format("139%08d", new Random().nextInt(100000000));
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Server replies arrive asynchronously, so this waits up to 10 s for the latest toast to
	 * match.
	 */
	private static boolean toasted(final String text) {
		return Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/** 点图片框，从相册选一张，再把裁剪结果 bmp 交回界面 */
	private static void pick(Activity a, int viewId, Bitmap bmp) {
		a.findViewById(viewId).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
	}

	/**
	 * The cast assumes the view holds a BitmapDrawable, which pick's result should produce.
	 */
	private static Bitmap shown(Activity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void firstStepChecksEachRequiredField() {
		OpenShopActivityFirstStep a = start(OpenShopActivityFirstStep.class, null);
		// The order of ids matches the order in which the checks run. Each click with field i
		// empty must show msgs[i], and then field i is filled.
		int[] ids = { R.id.openShop_companyName_et, R.id.openShop_companyShortName_et, R.id.openShop_companyAddr_et,
				R.id.openShop_companyChief_et, R.id.openShop_companyPhone_et, R.id.openShop_phone_code_et };
		int[] msgs = { R.string.message_info_45, R.string.message_info_46, R.string.message_info_53,
				R.string.message_info_43, R.string.message_info_44, R.string.message_info_54 };
		// "1380000" fills the phone field but is too short, so after the loop the next click shows
		// message_info_2 instead of going on.
		String[] values = { "杭州好物科技有限公司", "好物小店", "文三路1号", "张三", "1380000", "12" };
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(R.id.openShop_next_bt).performClick();
			assertEquals(str(msgs[i]), ShadowToast.getTextOfLatestToast());
			type(a, ids[i], values[i]);
		}
		a.findViewById(R.id.openShop_next_bt).performClick();
		assertEquals(str(R.string.message_info_2), ShadowToast.getTextOfLatestToast());
		type(a, R.id.openShop_companyPhone_et, mobile);
		a.findViewById(R.id.openShop_next_bt).performClick();
		// With code "12" the form still stops at message_info_52 and starts nothing.
		assertEquals(str(R.string.message_info_52), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void firstStepSendsAndChecksCodeThenOpensSecondStep() {
		final OpenShopActivityFirstStep a = start(OpenShopActivityFirstStep.class, null);
		type(a, R.id.openShop_companyName_et, "杭州好物科技有限公司");
		type(a, R.id.openShop_companyShortName_et, "好物小店");
		type(a, R.id.openShop_companyAddr_et, "文三路1号");
		type(a, R.id.openShop_companyChief_et, "张三");
		type(a, R.id.openShop_companyPhone_et, mobile);
		a.findViewById(R.id.openShop_getVeriCode_tv).performClick();
		// The countdown becoming visible shows that the code request was accepted.
		assertTrue(Wait.until(() -> a.findViewById(R.id.openShop_getVeriCodeTime_tv).getVisibility() == View.VISIBLE, 10000));
		String code = server.lastCode(mobile);
		// Swaps the first digit between 1 and 2, so the code keeps its length but is wrong; for
		// example, 4821 becomes 1821.
		type(a, R.id.openShop_phone_code_et, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		a.findViewById(R.id.openShop_next_bt).performClick();
		assertTrue(toasted(str(R.string.message_info_8)));
		assertNull(shadowOf(a).getNextStartedActivity());

		type(a, R.id.openShop_phone_code_et, code);
		a.findViewById(R.id.openShop_next_bt).performClick();
		// On success the screen finishes and hands the entered data on as the shopInfo parcelable.
		assertTrue(Wait.until(a::isFinishing, 10000));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OpenShopActivitySecondStep.class.getName(), next.getComponent().getClassName());
		ShopRegisterInfo info = next.getParcelableExtra("shopInfo");
		assertEquals("杭州好物科技有限公司", info.getShopInfoCompany());
		assertEquals("好物小店", info.getShopShortInfoCompany());
		assertEquals("文三路1号", info.getShopAddrCompany());
		assertEquals("张三", info.getShopInfoPersonName());
		assertEquals(mobile, info.getShopInfoPhone());
	}

	@Test
	public void firstStepCodeRequestedAgainCountsDownOnce() {
		OpenShopActivityFirstStep a = start(OpenShopActivityFirstStep.class, null);
		type(a, R.id.openShop_companyPhone_et, mobile);
		TextView time = (TextView) a.findViewById(R.id.openShop_getVeriCodeTime_tv);
		a.findViewById(R.id.openShop_getVeriCode_tv).performClick();
		assertTrue(Wait.until(() -> time.getVisibility() == View.VISIBLE, 10000));
		// A second request while the countdown runs must not start another timer.
		a.findViewById(R.id.openShop_getVeriCode_tv).performClick();
		// Used as a timed pause, since the condition never holds.
		Wait.until(() -> false, 1500);
		// The first three characters are a prefix before the seconds count.
		int before = Integer.parseInt(time.getText().toString().substring(3));
		Wait.until(() -> false, 3000);
		int after = Integer.parseInt(time.getText().toString().substring(3));
		// 三秒里只走一个倒计时：至多少 4 秒
		assertTrue(before + " -> " + after, before - after <= 4);
	}

	@Test
	public void registrationInfoKeepsTypesThroughParcel() {
		ShopRegisterInfo info = new ShopRegisterInfo("张三", mobile, "杭州好物科技有限公司", "好物小店", mobile, "abc123",
				Arrays.asList(100, 200));
		// setDataPosition(0) rewinds after writing; otherwise the read would start at the end of
		// the data.
		Parcel p = Parcel.obtain();
		info.writeToParcel(p, 0);
		p.setDataPosition(0);
		ShopRegisterInfo copy = ShopRegisterInfo.CREATOR.createFromParcel(p);
		assertEquals("abc123", copy.getShopInfoPassword());
		assertEquals(Arrays.asList(100, 200), copy.getShopInfoTypes());
	}

	@Test
	public void secondStepUploadsApplicationAndOpensMyZone() {
		// Only company and phone are set, and the account field is expected to show the phone.
		ShopRegisterInfo info = new ShopRegisterInfo();
		info.setShopInfoCompany("杭州好物科技有限公司");
		info.setShopInfoPhone(mobile);
		final OpenShopActivitySecondStep a = start(OpenShopActivitySecondStep.class,
				new Intent(RuntimeEnvironment.getApplication(), OpenShopActivitySecondStep.class).putExtra("shopInfo", info));
		assertEquals(mobile, text(a, R.id.openShop_account_et));
		type(a, R.id.openShop_password_et, "abc123");
		// The confirm password differs on purpose, so the first commit stops at message_info_58
		// after every other field is filled.
		type(a, R.id.openShop_comfirmPassword_et, "abc124");
		pick(a, R.id.openshop_logo_iv, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		pick(a, R.id.openshop_addlicence_iv, Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
		a.findViewById(R.id.openShop_selectGoodClass_bt).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout classes = (LinearLayout) dialog.findViewById(R.id.dialog_openShop_selectGoods);
		assertEquals("食品饮料", ((CheckBox) classes.getChildAt(0)).getText().toString());
		// Checks the first category, whose id is sent as 100.
		classes.getChildAt(0).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		a.findViewById(R.id.openshop_commit_bt).performClick();
		assertEquals(str(R.string.message_info_58), ShadowToast.getTextOfLatestToast());
		type(a, R.id.openShop_comfirmPassword_et, "abc123");
		a.findViewById(R.id.openshop_commit_bt).performClick();
		assertTrue(toasted(str(R.string.message_info_39)));
		assertEquals(MyZoneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The application is stored under the account, which in this flow is the mobile number.
		JsonObject sent = server.shopApplication(mobile);
		assertEquals("杭州好物科技有限公司", sent.get("shopInfoCompany").getAsString());
		assertEquals("abc123", sent.get("shopInfoPassword").getAsString());
		assertEquals("[100]", sent.get("shopInfoTypes").toString());
	}

	@Test
	public void onePageFormUploadsTheEnteredApplication() {
		final OpenShopActivity a = start(OpenShopActivity.class, null);
		final GridView grid = (GridView) a.findViewById(R.id.shopinfo_category);
		// The category grid fills asynchronously.
		assertTrue(Wait.until(() -> grid.getChildCount() > 0, 10000));
		View row = grid.getChildAt(0);
		CheckBox box = (CheckBox) row.findViewById(R.id.category_checkbox);
		box.performClick();
		// 滚动复用这一格：显示的是新一行的勾选，已选品类不变
		ListAdapter cats = grid.getAdapter();
		// Passing row as convertView rebinds the same view to another position. The box must show
		// row 1's state and then row 0's again, so the checked set is kept outside the views.
		cats.getView(1, row, grid);
		assertFalse(box.isChecked());
		cats.getView(0, row, grid);
		assertTrue(box.isChecked());
		type(a, R.id.shopinfo_personname_et, "李四");
		type(a, R.id.shop_register_phone_et, mobile);
		type(a, R.id.shopinfo_compeny_et, "上海优选贸易有限公司");
		type(a, R.id.shopinfo_shortCompany_et, "优选");
		type(a, R.id.shop_register_account_et, "shop" + mobile);
		type(a, R.id.shop_register_password_et, "pw1234");
		type(a, R.id.shop_register_comfirmPassword, "pw1234");
		Bitmap licence = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		pick(a, R.id.openshop_addlicence_iv, licence);
		pick(a, R.id.openshop_logo_iv, logo);
		assertSame(licence, shown(a, R.id.openshop_addlicence_iv));
		assertSame(logo, shown(a, R.id.openshop_logo_iv));

		a.findViewById(R.id.openshop_apply_bt).performClick();
		assertTrue(toasted(str(R.string.message_info_39)));
		// In this flow the account is typed separately, so the application is looked up as "shop"
		// plus the mobile.
		JsonObject sent = server.shopApplication("shop" + mobile);
		assertNotNull(sent);
		assertEquals("李四", sent.get("shopInfoPersonName").getAsString());
		assertEquals(mobile, sent.get("shopInfoPhone").getAsString());
		assertEquals("上海优选贸易有限公司", sent.get("shopInfoCompany").getAsString());
		assertEquals("优选", sent.get("shopShortInfoCompany").getAsString());
		assertEquals("pw1234", sent.get("shopInfoPassword").getAsString());
		assertEquals("[100]", sent.get("shopInfoTypes").toString());
		// Both images must be among the uploaded multipart part names.
		assertTrue(server.lastUploadParts().containsAll(Arrays.asList("公司logo", "营业执照")));
	}
}
