/*
 * Lets the user pick an area on two wheels, city and town, and browse first-level categories in a
 * grid. Tapping a category opens TypeListActivity with that category and the chosen area. In
 * onCreate an AsyncTask loads the city list on a worker thread and turns the saved area into wheel
 * positions and mArea. It also loads the categories; onPostExecute then fills the county label and
 * the grid. The popup with the wheels is built on its first tap, after loading has finished. Wheel
 * changes update mArea and the label, and each dismissal saves mArea through ShareHelper.
 */
package com.pritaria.buy.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritaria.buy.R;
import com.pritaria.buy.adapter.GridViewGojiangyouAdapter;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.dao.domain.Types;
import com.pritaria.buy.service.IAreaService;
import com.pritaria.buy.service.ITypesService;
import com.pritaria.buy.service.impl.AreaServiceImpl;
import com.pritaria.buy.service.impl.TypesServiceImpl;
import com.pritaria.buy.utils.ShareHelper;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 选择区域，按分类浏览
 */
public class GoJiangyouActivity extends BaseActivity {

	private TextView tv_county;
	private GridView gridView;
	private PopupWindow popupWindow;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	protected String mCurrentCityName;
	protected String mCurrentTwonName = "";
	protected int mCurrentCityPostion = 0;
	private int mCurrentTwonPosition = 0;
	private IAreaService areaService;
	private List<Area> cityList;
	ProgressDialog progressDialog;
	List<Types> types;
	private boolean isFistUpdata = true;
	/**
	 * Selected area passed to TypeListActivity. It stays null when the saved area's father is -1
	 * and no wheel has moved.
	 */
	private Area mArea;
	private List<Area> mCurrentTwonList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go_jiangyou);
		initBottom();
		initGridView();
		tv_county = (TextView) findViewById(R.id.gojiangyou_county);
		tv_county.setOnClickListener(this);
		findViewById(R.id.gojiangyou_bt_back).setOnClickListener(this);
	}

	private void initGridView() {
		gridView = (GridView) findViewById(R.id.go_jiangyou_gv);
		gridView.setOnItemClickListener(onItenClickListener);
		MyAsycTack asycTack = new MyAsycTack();
		asycTack.execute();
	}

	AdapterView.OnItemClickListener onItenClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getApplicationContext(),
					TypeListActivity.class);
			intent.putExtra("from", "gojiangyou");
			// The grid adapter is built on this same types list, so a grid position is an index
			// into it.
			intent.putExtra("type", types.get(position));
			intent.putExtra("area", mArea);
			startActivity(intent);
		}
	};

	private void setUpData() {
		// Both wheels show 10 rows.
		mViewCity.setVisibleItems(10);
		mViewDistrict.setVisibleItems(10);
		// The restored town position is put aside because setting the city wheel in updateCities
		// can fire onChanged, which resets it to 0. It is restored before the final updateAreas
		// selects it.
		int temp = mCurrentTwonPosition;
		updateCities();
		mCurrentTwonPosition = temp;
		updateAreas();
		isFistUpdata = false;
	}

	private void changeTwonSp() {
		ShareHelper.saveCurrentArea(getApplicationContext(), mArea);
	}

	/**
	 * 响应城市、区域滚轮的更改事件
	 */
	OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == mViewCity) {
				mCurrentCityPostion = newValue;
				mCurrentTwonPosition = 0;
				// Changing the city resets the town to the first entry and reloads that city's
				// towns.
				mCurrentCityName = cityList.get(mCurrentCityPostion).getName();
				updateAreas();
			} else if (wheel == mViewDistrict) {
				mCurrentTwonPosition = newValue;
				mCurrentTwonName = mCurrentTwonList.get(mCurrentTwonPosition)
						.getName();
			}
			// Both branches end with mArea as the selected town; a city without towns is itself
			// the selected area.
			mArea = mCurrentTwonList.isEmpty() ? cityList.get(mCurrentCityPostion) : mCurrentTwonList.get(mCurrentTwonPosition);
			// With no towns the label ends in an empty name, e.g. the city name followed by a
			// single space.
			tv_county.setText(mCurrentCityName + " " + mCurrentTwonName);
		}
	};

	private void updateAreas() {
		String ywbs = ShareHelper.getYwbs1(getApplicationContext());
		// A null town list is replaced with an empty one so the size, isEmpty and index reads here
		// and in onChanged stay valid.
		mCurrentTwonList = areaService.getTwonList(cityList
				.get(mCurrentCityPostion).getId(), 2, ywbs);
		if (mCurrentTwonList == null) {
			mCurrentTwonList = new ArrayList<Area>();
		}
		String[] array = new String[mCurrentTwonList.size()];
		for (int i = 0; i < mCurrentTwonList.size(); i++) {
			array[i] = mCurrentTwonList.get(i).getName();
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, array));
		// mCurrentTwonPosition must lie within the new town list; both callers either reset it to
		// 0 or restore it from the saved area.
		mViewDistrict.setCurrentItem(mCurrentTwonPosition);
		mCurrentTwonName = mCurrentTwonList.isEmpty() ? "" : mCurrentTwonList.get(mCurrentTwonPosition).getName();
	}

	private void updateCities() {
		String[] array = new String[cityList.size()];
		for (int i = 0; i < cityList.size(); i++) {
			array[i] = cityList.get(i).getName();
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, array));
		mViewCity.setCurrentItem(mCurrentCityPostion);
		mCurrentCityName = cityList.get(mCurrentCityPostion).getName();
		updateAreas();
	}

	OnWheelClickedListener onWheelClickedListener = new OnWheelClickedListener() {

		@Override
		public void onItemClicked(WheelView wheel, int itemIndex) {
			// Clicking a row scrolls that row to the centre with animation, which then reports the
			// change through onChanged.
			wheel.setCurrentItem(itemIndex, true);
		}
	};

	private void initPopupwindow() {
		// The popup is built once; later taps reuse it, so the wheels keep their last selection.
		if (popupWindow == null) {
			View view = inflater.inflate(
					R.layout.layout_address_popupwindow, null);
			mViewCity = (WheelView) view.findViewById(R.id.id_city);
			mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
			mViewCity.setWheelBackground(R.drawable.wheel);
			mViewDistrict.setWheelBackground(R.drawable.wheel);
			mViewCity.addClickingListener(onWheelClickedListener);
			mViewDistrict.addClickingListener(onWheelClickedListener);
			mViewCity.addChangingListener(onWheelChangedListener);
			mViewCity.addChangingListener(onWheelChangedListener);
			mViewDistrict.addChangingListener(onWheelChangedListener);
			setUpData();

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;

			// The popup is three fifths of the screen wide, e.g. 1080 px gives 648 px.
			popupWindow = new PopupWindow(view, width * 3 / 5,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#FFFFFF")));
			popupWindow.setFocusable(true);
			// Touching outside closes the popup, and every close runs the dismiss listener below.
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();

			// Each dismissal saves mArea, even if the wheels did not move.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					changeTwonSp();

				}
			});
		}
	}

	/*
	 * 显示选择区域
	 */
	private void showSelectAreaPopup() {
		// 进度框被取消时数据可能还没加载完（types 在 onPostExecute 里才有），这时不弹出
		if (types == null) {
			return;
		}
		initPopupwindow();
		int[] location = new int[2];
		tv_county.getLocationOnScreen(location);
		popupWindow.showAsDropDown(tv_county);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.gojiangyou_county:
			showSelectAreaPopup();
			break;
		case R.id.gojiangyou_bt_back:
			onBackPressed();
			break;

		}
	}

	/**
	 * 初始化数据
	 * 
	 */
	private class MyAsycTack extends AsyncTask<String, Integer, List<Types>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(GoJiangyouActivity.this);
			progressDialog.show();
		}

		@Override
		protected List<Types> doInBackground(String... params) {
			// areaService and cityList are set on the worker thread and used later on the main
			// thread by updateAreas and updateCities. The popup therefore must not open before
			// this task finishes.
			areaService = new AreaServiceImpl(getApplicationContext());
			String ywbs = ShareHelper.getYwbs1(getApplicationContext());
			cityList = areaService.getCityList(ywbs);
			Area currentArea = ShareHelper.getCurrentArea(getApplicationContext());
			// When the saved area's father is -1 the restore is skipped: both positions stay 0 and
			// mArea stays null.
			if (currentArea.getFather() != -1) {
				if (currentArea.getLevel()==3) {//如果是街道或村需要拿到区id
					currentArea = areaService.getAreaById(currentArea.getFather());
				} 
				Area fatherArea = areaService.getAreaById(currentArea.getFather());
				// indexOf relies on Area.equals; an area that is not found falls back to the first
				// entry. A saved city (father 0, one without towns) is looked up itself.
				mCurrentCityPostion = cityList.indexOf(currentArea.getFather() == 0 ? currentArea : fatherArea);
				mCurrentCityPostion = mCurrentCityPostion == -1 ? 0
						: mCurrentCityPostion;
				mCurrentTwonList = areaService.getTwonList(cityList.get(
						mCurrentCityPostion).getId(), 2, ywbs);
				// The town list must not be null here, because indexOf and isEmpty are called on
				// it without a check.
				mCurrentTwonPosition = mCurrentTwonList.indexOf(currentArea);
				mCurrentTwonPosition = mCurrentTwonPosition != -1 ? mCurrentTwonPosition:0;
				mArea = mCurrentTwonList.isEmpty() ? cityList.get(mCurrentCityPostion) : mCurrentTwonList.get(mCurrentTwonPosition);
			}
			ITypesService service = new TypesServiceImpl(getApplicationContext());
			return service.getAllOneLevel();
		}

		@Override
		protected void onPostExecute(List<Types> result) {
			super.onPostExecute(result);
			if (mCurrentTwonList != null && mArea != null) {
				// The label is only filled when the restore above ran, since both fields are
				// otherwise still null.
				tv_county.setText(cityList.get(mCurrentCityPostion).getName()+" "+(mCurrentTwonList.isEmpty() ? "" : mArea.getName()));
			}
			// A null result becomes an empty list, so types is always non-null afterwards and the
			// area popup can open.
			if (result != null) {
				types = result;
			} else {
				types = new ArrayList<Types>();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			gridView.setAdapter(new GridViewGojiangyouAdapter(
					getApplicationContext(), types));
		}

	}
}
