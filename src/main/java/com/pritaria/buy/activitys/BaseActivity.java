/*
 * Base for the app's screens. onCreate prepares shared helpers: an inflater, a main-thread
 * Handler, a logger per subclass, the stored session id and the application object. Subclasses
 * call setContentView first, then initHeader or initBottom, which look up the header and bar views
 * in that layout and register this activity as their click listener. onClick then routes header
 * taps to onLeftClick and onRightClick, and bar taps to fixed screens through loadUI. The header
 * setters need initHeader to have run first, since they use the view fields it fills.
 */
package com.pritaria.buy.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritaria.buy.R;
import com.pritaria.buy.UILApplication;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.ShareHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

public class BaseActivity extends Activity implements View.OnClickListener {
	protected static final int SERVICE_ERROR_CODE = 0x9999;

	protected Handler mhandler;
	protected LayoutInflater inflater;
	protected Logger log;

	protected String sessionId;
	protected UILApplication app;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(getApplicationContext());
		mhandler = new Handler();
		log = Logger.getLogger(getClass());
		// The session id is read once here; the instance keeps this copy.
		sessionId = ShareHelper.getSessionId(getApplicationContext());
		app = (UILApplication) this.getApplication();
	}

	/**
	 * Finds the four bottom-bar buttons and routes their taps to onClick. A positive second
	 * argument is set as iv's image resource, while zero or a negative value paints iv's
	 * background a fixed color instead; initBottom() passes null and -1, so no button is changed.
	 */
	void initBottom(ImageView iv, int color) {
		ivType = (ImageView) findViewById(R.id.layout_bottom_type);
		ivType.setOnClickListener(this);
		ivLbs = (ImageView) findViewById(R.id.layout_bottom_lbs);
		ivLbs.setOnClickListener(this);
		ivShopcart = (ImageView) findViewById(R.id.layout_bottom_shopcart);
		ivShopcart.setOnClickListener(this);
		ivZone = (ImageView) findViewById(R.id.layout_bottom_zone);
		ivZone.setOnClickListener(this);
		if (iv != null) {
			if (color > 0) {
				iv.setImageResource(color);
			} else {
				iv.setBackgroundColor(Color.parseColor("#fce54c"));
			}
		}
	}

	void initBottom() {
		initBottom(null, -1);
	}

	void initHeader(int leftres, String title, int rightres) {
		initHeader(title);
		// A zero resource id leaves that side alone; for example, a zero left id with a nonzero
		// right id shows only a right icon.
		if (leftres != 0)
			setLeftImage(leftres);
		if (rightres != 0)
			setRightImage(rightres);
	}

	protected void initHeader(String title) {
		initHeader();
		setTitle(title);
	}

	void initHeader() {
		left_iv = (ImageView) findViewById(R.id.layout_header_left_iv);
		right_iv = (ImageView) findViewById(R.id.layout_header_right_iv);
		title_tv = (TextView) findViewById(R.id.layout_header_title_tv);

		// The right icon starts hidden; setRightImage or showRightIco make it visible.
		right_iv.setVisibility(View.GONE);

		left_iv.setOnClickListener(this);
		right_iv.setOnClickListener(this);
		title_tv.setOnClickListener(this);

	}

	protected void setTitle(String title) {
		title_tv.setText(title);
	}

	protected void setLeftImage(int resid) {
		if (left_iv.getVisibility() != View.VISIBLE)
			left_iv.setVisibility(View.VISIBLE);
		left_iv.setImageResource(resid);
	}

	protected void setRightImage(int resid) {
		if (right_iv.getVisibility() != View.VISIBLE)
			right_iv.setVisibility(View.VISIBLE);
		right_iv.setImageResource(resid);
	}

	@Override
	public void onClick(View v) {
		// Only the two header icons and the four bottom buttons have cases, so taps on the title
		// or on other views fall to default and do nothing.
		switch (v.getId()) {
		case R.id.layout_header_left_iv:
			onLeftClick();
			break;
		case R.id.layout_header_right_iv:
			onRightClick();
			break;
		case R.id.layout_bottom_type:
			loadUI(GoJiangyouActivity.class);
			break;
		case R.id.layout_bottom_lbs:
			loadUI(HomeActivity.class);
			break;
		case R.id.layout_bottom_shopcart:
			loadUI(ShoppingCartActivity.class);
			break;
		case R.id.layout_bottom_zone:
			loadUI(LoginActivity.class);
			break;

		default:
			break;
		}
	}

	protected void hideRightIco() {
		right_iv.setVisibility(View.GONE);
	}

	protected void showRightIco() {
		right_iv.setVisibility(View.VISIBLE);
	}

	protected void hideLeftIco() {
		left_iv.setVisibility(View.GONE);
	}

	protected void showLeftIco() {
		left_iv.setVisibility(View.VISIBLE);
	}

	/**
	 * Empty by default, so the right icon does nothing unless a subclass overrides this.
	 */
	protected void onRightClick() {

	}

	/**
	 * By default the left icon acts like the system back key; subclasses can override this to
	 * change it.
	 */
	protected void onLeftClick() {
		onBackPressed();
	}

	@SuppressWarnings("rawtypes")
	public <T> void loadUI(Class<T> c) {
		Intent intent = new Intent(this, c);
		startActivity(intent);
	}

	@SuppressWarnings("rawtypes")
	public <T> void loadUI(Class<T> c, String flag, Serializable ser) {
		Intent intent = new Intent(this, c);
		intent.putExtra(flag, ser);
		startActivity(intent);
	}

	@SuppressWarnings("rawtypes")
	public <T> void loadUI(Class<T> c, String flag, String arg) {
		Intent intent = new Intent(this, c);
		intent.putExtra(flag, arg);
		startActivity(intent);
	}

	// 获取手机信息
	protected DisplayMetrics getDisplayMetrics() {
		// Fills the metrics from this window's default display, which gives the screen's pixel
		// size and density.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	private TextView title_tv;
	private ImageView left_iv;
	protected ImageView right_iv;
	protected ImageView ivType;
	protected ImageView ivZone;
	protected ImageView ivLbs;
	protected ImageView ivShopcart;

	/**
	 * Runs the task on a new plain thread, off the main thread. UI changes from it must go through
	 * mhandler, which onCreate created on the main thread.
	 */
	protected void newThread(Runnable run) {
		new Thread(run).start();
	}
}
