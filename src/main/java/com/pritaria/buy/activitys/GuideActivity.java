/*
 * Pages through three coloured intro slides built in code and reveals the enter button only on the
 * last slide; tapping it starts SplashActivity and closes this screen.
 */
package com.pritaria.buy.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritaria.buy.R;

/**
 * 首次启动的引导页，最后一页点击“进入”后打开 SplashActivity（由它完成初始化和数据加载）
 */
public class GuideActivity extends BaseActivity {

	/**
	 * TEXTS and COLORS are read with the same page index, so both arrays must stay the same
	 * length; TEXTS.length sets the page count.
	 */
	private static final String[] TEXTS = { "发现身边的商家\n附近好店一目了然", "分类浏览商品\n比价选购更省心", "在线下单支付\n送货上门更便捷" };
	private static final String[] COLORS = { "#fce54c", "#7ecef4", "#f5a65b" };

	private View bt_enter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		bt_enter = findViewById(R.id.guide_enter_bt);
		bt_enter.setOnClickListener(this);
		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return TEXTS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a TextView created here rather than inflated. It is added to the
				// container and returned as its own key, which isViewFromObject checks by
				// identity.
				TextView tv = new TextView(GuideActivity.this);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(24);
				tv.setTextColor(Color.parseColor("#333333"));
				tv.setBackgroundColor(Color.parseColor(COLORS[position]));
				tv.setText(TEXTS[position]);
				container.addView(tv);
				return tv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes exactly the view that instantiateItem returned, since the key object is
				// that view.
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			// With three pages, only position 2 shows the button; swiping back to 0 or 1 hides it
			// with GONE.
			@Override
			public void onPageSelected(int position) {
				// 只在最后一页显示“进入”
				bt_enter.setVisibility(position == TEXTS.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.guide_enter_bt) {
			startActivity(new Intent(this, SplashActivity.class));
			// Closing here means Back from the splash does not reopen the guide.
			finish();
		}
	}
}
