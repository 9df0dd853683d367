/*
 * Robolectric tests that start single screens, drive them with clicks and typed text, and check
 * titles, toasts, list rows, popups and which activity each action launches. Screens.start builds
 * each screen and drains the main looper. The activity's shadow then gives the launched Intents in
 * order, and opened starts the next one so a test can carry on there. The register test also plays
 * the system's part in returning a result from the safety-question screen to the register screen.
 */
package com.pritaria.buy;

import static com.pritaria.buy.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritaria.buy.activitys.AddAddressActivity;
import com.pritaria.buy.activitys.AddUsefulBrandActivity;
import com.pritaria.buy.activitys.AfterSaleActivity;
import com.pritaria.buy.activitys.AfterSaleServiceActivity;
import com.pritaria.buy.activitys.ConfirmOrderActivity;
import com.pritaria.buy.activitys.ConfirmShipmentActivity;
import com.pritaria.buy.activitys.FromAddressActivity;
import com.pritaria.buy.activitys.MyCouponsActivity;
import com.pritaria.buy.activitys.RegisterFinshActivity;
import com.pritaria.buy.activitys.SetSafeProActivity;
import com.pritaria.buy.activitys.TestSearchWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Before
	public void setUp() {
		// The shared server must be running, with its address published, before any screen reads
		// that address; only the first call starts it.
		TestServer.get();
	}

	private static String title(Activity a) {
		return text(a, R.id.layout_header_title_tv);
	}

	/** 断言 a 打开的下一个界面是 c，并把它启动起来 */
	private static <T extends Activity> T opened(Activity a, Class<T> c) {
		// getNextStartedActivity takes the Intent off the shadow's queue, so successive calls see
		// successive launches.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		// Starting from the launched Intent passes on whatever extras the caller put in it.
		return start(c, next);
	}

	@Test
	public void registerFinishSexAndSafetyQuestion() {
		RegisterFinshActivity a = start(RegisterFinshActivity.class, null);
		assertEquals("注册", title(a));
		a.findViewById(R.id.register_sex_woman_bt).performClick();
		// getCreatedFromResId tells which drawable resource the new background was built from.
		assertEquals(R.drawable.sex_select,
				shadowOf(a.findViewById(R.id.register_sex_woman_bt).getBackground()).getCreatedFromResId());
		type(a, R.id.register_nickname_et, "小明");
		type(a, R.id.register_email_et, "xm@example.com");
		// With nickname and email filled but no safety question yet, confirm must stop with this
		// toast.
		a.findViewById(R.id.register_sure_bt).performClick();
		assertEquals("请设置安全问题", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.register_set_safePro_tv).performClick();
		// The register screen has to stay alive to receive the question screen's result.
		assertFalse(a.isFinishing());
		// The for-result record keeps the request Intent, which is handed back in receiveResult
		// below so onActivityResult sees the same request.
		IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
		SetSafeProActivity s = opened(a, SetSafeProActivity.class);
		type(s, R.id.safepro_question_et, "我的出生地是？");
		type(s, R.id.safepro_answer_et, "杭州");
		s.findViewById(R.id.safepro_sure_bt).performClick();
		assertEquals("杭州", s.getSharedPreferences("safe_pro", Context.MODE_PRIVATE).getString("answer", null));
		assertTrue(s.isFinishing());
		// Plays the system's part: the register screen gets the result code the question screen
		// set, with no data Intent.
		shadowOf(a).receiveResult(ask.intent, shadowOf(s).getResultCode(), null);
		// Clears the earlier toast so the null check below sees only what the second confirm
		// shows.
		ShadowToast.reset();
		a.findViewById(R.id.register_sure_bt).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void couponsListShowsItsRows() {
		MyCouponsActivity a = start(MyCouponsActivity.class, null);
		assertEquals("我的优惠券", title(a));
		ListView lv = (ListView) a.findViewById(R.id.mycoupons_lv);
		assertEquals(5, lv.getAdapter().getCount());
		// getChildAt works only because start's setup and looper idle have already laid out the
		// rows.
		assertEquals("店铺优惠券", ((TextView) lv.getChildAt(0).findViewById(R.id.coupons_title)).getText());
	}

	@Test
	public void afterSaleRowsOpenAddressAndService() {
		AfterSaleActivity a = start(AfterSaleActivity.class, null);
		View row = ((ListView) a.findViewById(R.id.aftersale_lv)).getChildAt(0);
		// One tap on the address link both toasts and launches the sender-address screen; the same
		// row view serves the second tap.
		row.findViewById(R.id.aftersale_item_address_tv).performClick();
		assertEquals("地址", ShadowToast.getTextOfLatestToast());
		assertEquals("发件人地址", title(opened(a, FromAddressActivity.class)));
		row.findViewById(R.id.aftersale_item_aftersale_tv).performClick();
		assertEquals("售后服务", title(opened(a, AfterSaleServiceActivity.class)));
	}

	@Test
	public void confirmShipmentButtonsOpenAddressAndOrder() {
		ConfirmShipmentActivity a = start(ConfirmShipmentActivity.class, null);
		assertEquals("确认发货", title(a));
		a.findViewById(R.id.confirmshipment_add_address).performClick();
		// Only the launched class is checked here; the next screens are not started.
		assertEquals(AddAddressActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.confirmshipment_confirm).performClick();
		assertEquals(ConfirmOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchWindowPopsUpMatchingAreas() {
		TestSearchWindow a = start(TestSearchWindow.class, null);
		type(a, R.id.test_search, "海淀");
		// Polls for up to 10 s, pumping the main looper, because the popup is not there right
		// after typing.
		assertTrue(Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow() != null, 10000));
		ListPopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
		assertTrue(p.isShowing());
		assertTrue(p.getListView().getAdapter().getCount() > 0);
		assertTrue(p.getListView().getAdapter().getItem(0).toString().contains("海淀"));
	}

	@Test
	public void usefulBrandRowOpensPopupGrid() {
		AddUsefulBrandActivity a = start(AddUsefulBrandActivity.class, null);
		assertEquals("添加常用品牌", title(a));
		ListView lv = (ListView) a.findViewById(R.id.addusefulbrand_lv);
		assertEquals("大润发", ((TextView) lv.getChildAt(0).findViewById(R.id.usefulbrand_tv)).getText());
		// Acts as a tap on row 0, calling the list's item-click listener with position 0 and id 0.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		assertEquals(9, ((GridView) p.getContentView().findViewById(R.id.popupwindow_gridview)).getAdapter().getCount());
	}
}
