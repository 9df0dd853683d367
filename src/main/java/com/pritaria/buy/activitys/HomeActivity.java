/*
 * Shows the home map, follows the device location, loads the shops of one area at a time and draws
 * them as markers. A location fix or a saved area sets newArea and moves the camera. When the
 * camera stops, onCameraChangeFinish decides from the distance to mCenterPoint whether a new area
 * must be searched. searchByBound queries lbsEngine on a worker thread and hands the result to
 * handler, which refills shops and rebuilds the PoiOverlay. The info window adapter builds each
 * marker's popup, including a navigation button that uses mLocationLatLng and currentMarker.
 * onPause saves newArea through ShareHelper, and onResume reads it back.
 */
package com.pritaria.buy.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.pritaria.buy.Constant;
import com.pritaria.buy.R;
import com.pritaria.buy.adapter.GridViewOverlayAdapter;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.engine.LBSEngine;
import com.pritaria.buy.overlay.PoiOverlay;
import com.pritaria.buy.ui.NaviDialog;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.SPUtils;
import com.pritaria.buy.utils.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements LocationSource,
AMapLocationListener {
	private MapView mapView;
	private AMap mAMap;
	private UiSettings mUiSettings;// 定义一个UiSettings对象
	private LocationManagerProxy mAMapLocationManager;//定位管理类
	private LocationSource.OnLocationChangedListener mListener;
	private LatLng mCenterPoint;//缓存移动地图的中间点
	private LatLng  mLocationLatLng;//定位到的当前的地址
	/**
	 * Last marker the user tapped; the navigation button routes to it and touch-up hides its
	 * window.
	 */
	private Marker currentMarker;
	/**
	 * Values of Message.what sent from the search thread to handler.
	 */
	private static final int ADD_MAP_MARKER =1;
	private static final int ERRO =0;
	private LBSEngine lbsEngine;
	private AlertDialog dialog;
	/**
	 * Area the next search covers; it is replaced by fixes, camera moves and onResume, and saved
	 * in onPause.
	 */
	private Area newArea;
	private PoiOverlay poiOverlay;//marker管理类
	
	/**
	 * 点击地图上的点
	 */
	AMap.OnMarkerClickListener onMarkerClickListener=new AMap.OnMarkerClickListener(){
		@Override
		public boolean onMarkerClick(Marker marker) {
		// Returning false lets the map show the marker's info window. The marker is kept for the
		// navigation button and for hiding its window on touch-up.
		currentMarker=marker;
		return false;
		}
		
	};
	/**
	 * 点击infowindow
	 */
	AMap.OnInfoWindowClickListener onInfoWindowClickListener = new AMap.OnInfoWindowClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onInfoWindowClick(Marker marker) {
			// Each shop marker carries its shops as a List<Shop>; tapping the window opens the
			// details of the first one.
			List<Shop> shops = (List<Shop>) marker.getObject();
			Shop shop = shops.get(0);
            loadUI(ShopDetailActivity.class,"shop",shop);//跳转到详情界面
			
		}
	};


	
	AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
	
		@Override
		public View getInfoWindow(final Marker marker) {
			Logger.getLogger().i("获得marker的窗体.........................");
		     View view = null;
			// 判断当前的marker是当前地图放下的marker
			if(locationMarker != null && marker.equals(locationMarker)){
				TextView tv = new TextView(HomeActivity.this);
				tv.setText(getString(R.string.tv_size_8));
				view = tv;
			}else{
				// 获取marker里面的内容
				@SuppressWarnings("unchecked")//该注解的意思是表示不需要进行类型检查
				final List<Shop> items = (List<Shop>) marker.getObject();
                // The popup layout depends on how many shops share the marker: one shop gets title
                // and address, two or three get a short grid, and any other count gets the full
                // grid.
                if(items.size() == 1){
                	// map小窗体的转换
					view = inflater.inflate(R.layout.layout_infowindow, null);

					// 获取它的数据，显示到下的两个textView上面
					TextView textView = (TextView) view.findViewById(R.id.infowindow_title);
					TextView textView2 = (TextView) view.findViewById(R.id.infowindow_snippet);
					Shop shop = items.get(0);
					textView.setText(shop.getShopName());
					textView2.setText(shop.getShopAddress());
                }else if(items.size() > 1 && items.size() < 4){
					view = inflater.inflate(R.layout.layout_infowindow_gridview, null);
					GridView gView = (GridView) view.findViewById(R.id.infowindow_gv);//获得gView
					ViewGroup.LayoutParams para;//设置布局参数
					para = gView.getLayoutParams();
					// The grid keeps its width, and its layout height is cut to a third for two or
					// three shops; for example, 300 becomes 100.
					para.width = para.width;
					para.height = para.height / 3;
					gView.setAdapter(new GridViewOverlayAdapter(getApplicationContext(),items));
					gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// position indexes the same items list the adapter was built from, so
							// the tapped cell maps back to its Shop.
							Shop shop = items.get(position);
							loadUI(ShopDetailActivity.class,"shop",shop);
						}
						
					});
	
				}else{
					// map小窗体的转换
					view = inflater.inflate(R.layout.layout_infowindow_gridview, null);
					GridView gView = (GridView) view.findViewById(R.id.infowindow_gv);
					gView.setAdapter(new GridViewOverlayAdapter(getApplicationContext(),items));
					gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Shop shop = items.get(position);
							loadUI(ShopDetailActivity.class,"shop",shop);
						}
						
					});
				}
				
                if(view != null){

					 // Every shop popup has the home_guidle button; it reads currentMarker, which
					 // the marker click listener set before the window opened.
					 Button button =(Button)view.findViewById(R.id.home_guidle);
					 button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Logger.getLogger().i("点击了我当前的marker="+String.valueOf(currentMarker) +";当前的地区="+ String.valueOf(mLocationLatLng));
							// Navigation needs both a location fix and a tapped marker; without
							// either, only a toast is shown.
							if(currentMarker == null  || mLocationLatLng == null){
								Toast.makeText(getApplicationContext(), getString(R.string.message_info_98),Toast.LENGTH_SHORT).show();
							}else{
						     NaviDialog naviDailog = new NaviDialog(HomeActivity.this);
						     AlertDialog  alertDialog = naviDailog.create(new NaviDialog.NaviClickCallBack() {
				                    @Override
				                    public void execute(int driverModel) {
				                    	  // The route has one start, the last fix, and one end,
				                    	  // the marker position; driverModel comes from the choice
				                    	  // made in NaviDialog.
				                    	  List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
				                    	  List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
							     	      NaviLatLng start = new NaviLatLng(mLocationLatLng.latitude, mLocationLatLng.longitude);
							     	      mStartPoints.add(start);
							     	      LatLng targetLocation = currentMarker.getPosition();//获得mark的点
							     	      NaviLatLng end = new NaviLatLng(targetLocation.latitude, targetLocation.longitude);
							    		  mEndPoints.add(end);
			                    	      // 计算路径规划
							    		  AMapNavi.getInstance(HomeActivity.this).calculateDriveRoute(mStartPoints, mEndPoints,
														null, driverModel);
							    		  // NaviActivity is started right after the route request
							    		  // is sent.
							    		  Intent intent = new Intent();
							    		  intent.setClass(HomeActivity.this, NaviActivity.class);
							    		  startActivity(intent);

				                    }
			                  });
			                  alertDialog.show();
								
						}
							
						}
					});
                }
               
				
				
			}
		
			return view;
		}

		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}
		
	};
	
	 AMap.OnMapTouchListener onMapTouchListener= new AMap.OnMapTouchListener() {
		@Override
		public void onTouch(MotionEvent event) {

			// Only the finger lifting hides the window, so a drag or tap anywhere on the map
			// closes the open popup.
			if(event.getAction() == MotionEvent.ACTION_UP){
				if(currentMarker != null){
					currentMarker.hideInfoWindow();
				}
			}
			
		}
	};
	 /**
	  * 缓存区域的对象
	  */
    HashMap<Integer, Area> mAreaMap = new HashMap<Integer, Area>();
    /***
     * 移动地图监听器
     */
	AMap.OnCameraChangeListener onCameraChangeListener = new AMap.OnCameraChangeListener() {

		@Override
		public void onCameraChangeFinish(CameraPosition cameraPosition) {
			// The first finish after a local-mode fix has no center, so it searches newArea at
			// once. Later finishes search only when the map moved more than 1000 m.
			LatLng target = cameraPosition.target;
			// 当前地图零地图上一次中心点的距离
			if(mCenterPoint != null ){
				float distance = AMapUtils.calculateLineDistance(target, mCenterPoint);
				Logger.getLogger().i("distance=" + distance);
				// 距离超过1000米时重新请求
				if(distance > 1000.0f){
					newArea = lbsEngine.getNearArea(target);
					// With more than five areas cached, the cache, the map and the shop list are
					// all emptied before the new area is added, so the cache never grows past six.
					if(mAreaMap.size()> 5){
					mAreaMap.clear();
					mAMap.clear();
					shops.clear();
					}
					// An area already cached is not searched again, and mCenterPoint keeps the old
					// center. For example, after a 1500 m move into a known area, the next move is
					// still measured from the last searched point.
					if(!mAreaMap.containsKey(newArea.getId())){ //如果没有包含该key值,就进行查询.
						mAreaMap.put(newArea.getId(), newArea);
						mCenterPoint = target;
						searchByBound();
					}
				}
			}else{
				mCenterPoint = target;
				searchByBound();
			}

		}
		

		@Override
		public void onCameraChange(CameraPosition arg0) {

			
		}
		
		
		
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		super.initBottom();
		mapView = (MapView) findViewById(R.id.home_mapView);
		// mapView must be created with the saved state before initMap asks it for the map.
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		initMap();
		findViewById(R.id.home_search_rl).setOnClickListener(this);
		findViewById(R.id.home_go_jiangyou).setOnClickListener(this);
		findViewById(R.id.home_shoplist_iv).setOnClickListener(this);
	}

	// 显示地图，初始化地图
	private void initMap() {
		// Map settings and the location source are set only the first time, while the listeners
		// and lbsEngine are assigned on every call.
		if (mAMap == null) {
			mAMap = mapView.getMap();
			mUiSettings = mAMap.getUiSettings();// 实例化UiSettings类对象
			mUiSettings.setScaleControlsEnabled(true);// 设置地图默认的比例尺是否显示
			setUpMap();
		}
	        //工具类
		lbsEngine = LBSEngine.getLbsEngine(getApplicationContext());
		mAMap.setOnMarkerClickListener(onMarkerClickListener);
		mAMap.setInfoWindowAdapter(infoWindowAdapter);
		mAMap.setOnInfoWindowClickListener(onInfoWindowClickListener);
		mAMap.setOnMapTouchListener(onMapTouchListener);
	}
    /**
     * 根据地图中心点查询附近点
     */
	public void searchByBound() {
		  final Area area = newArea;
		  new Thread(new Runnable() {
			@Override
			public void run() {
				  // Runs on a worker thread and searches the area newArea held when it started.
				  // Results go through the handler because markers, toasts and the shop list must be
				  // touched on the main thread.
				  List<Shop> list = lbsEngine.searchByArea(area);
				  Message msg = new Message();
				  // A null result and an empty result both go out as ERRO, each with its own
				  // message for the toast.
				  if(list == null){
					  msg.what = ERRO;
					  msg.obj = getString(R.string.message_info_16);
				  }else if(list != null && list.size() == 0){
					  msg.what = ERRO;
					  msg.obj = getString(R.string.message_info_17);
				  }else{
					  msg.what = ADD_MAP_MARKER;
					  msg.obj = list;
				  }
				  // The message is handled on the main thread by handler, which replaces the shop
				  // list.
				  handler.sendMessage(msg);
			     }
		     }).start();
	}
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			// 店铺列表只在主线程换成这次查到的店铺
			HomeActivity.this.shops.clear();
			switch (msg.what) {
			//请求成功设置marker  UI
			case ADD_MAP_MARKER:
				@SuppressWarnings("unchecked")
				List<Shop> shops = (List<Shop>) msg.obj;
				// shops was just cleared, so inserting at index 0 leaves it holding exactly this
				// result.
				HomeActivity.this.shops.addAll(0, shops);//添加数据
			    // A new overlay is built for every result and draws the markers whose objects the
			    // info window adapter later casts back to List<Shop>.
			    poiOverlay = new PoiOverlay(mAMap, shops);
			    //添加第一个参数是map对象 第二个参数是显示实际的shop列表
			    poiOverlay.removeFromMap();
			    poiOverlay.addToMap(HomeActivity.this,1);
			    break;
			case ERRO:
				// msg.obj is the message string chosen on the search thread.
				Toast.makeText(getApplicationContext(), (String)msg.obj , Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * 存放当前查询到的店铺的集合
	 */
	private List<Shop> shops = new ArrayList<Shop>();
	private void setUpMap() {
		// With this activity as location source and the location layer enabled, the map calls
		// activate and deactivate to start and stop positioning.
		mAMap.setLocationSource(this);// 设置定位监听
		mAMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位,默认是false
		mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//显示当前位置
		mAMap.setOnCameraChangeListener(onCameraChangeListener);
	}
     
	@Override
	public void onLocationChanged(Location location) {

		
	}

	@Override
	public void onProviderDisabled(String provider) {

	
	}

	@Override
	public void onProviderEnabled(String provider) {

		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	
	}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// mListener is set only between activate and deactivate, so fixes arriving outside that
		// span are ignored. An error code of 0 marks a successful fix.
		if (mListener != null && amapLocation != null) {
			Logger.getLogger().i("开始定位了......");
			if (amapLocation != null&& amapLocation.getAMapException().getErrorCode() == 0) {
				Logger.getLogger().i("定位成功了.......");
		
				mLocationLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());// 缓存记录位置
				addMyMarkersToMap(mLocationLatLng);
                // The fix is also kept in Constant.locationLatLng and in preferences so other
                // screens can read it.
                Constant.locationLatLng = mLocationLatLng;
                saveLocationLatLng(mLocationLatLng);
				// In local mode the search is not started here; the camera animation ends in
				// onCameraChangeFinish, which starts it, as there is no earlier center then.
				if(app.isLocal()){ //本地定位模式时,显示定位所在的地区
					 mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
					 newArea = lbsEngine.getNearArea(mLocationLatLng);// 获得最近的一个地区
					 mCenterPoint = null;
					 // 显示在哪个点
					 mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mLocationLatLng, 15, 0, 30)),1000,cancelableCallback);
					
				}else{
					// Outside local mode, the saved area is shown and searched at once.
					// mCenterPoint is set to that area's point, so the camera finish measures its
					// distance from there and does not search again for the same spot.
					newArea = ShareHelper.getCurrentArea(getApplicationContext());
					mCenterPoint = new LatLng(newArea.getLat(), newArea.getLng());
					mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mCenterPoint, 15, 0, 30)),1000,cancelableCallback);
					searchByBound();//进入找到的最新的区域 开始查询
				}
			} else {
				Logger.getLogger().i("定位失败......");
				// On a failed fix the saved area is used, and when its id is 0 the first area from
				// lbsEngine is searched instead.
				newArea = ShareHelper.getCurrentArea(getApplicationContext());
				if(newArea.getId() == 0){
					newArea = lbsEngine.getFirstArea();
				}
				searchByBound();
				Log.e("AmapErr", "Location ERR:" + amapLocation.getAMapException().getErrorCode());
			}
		}
	}
	/**
	 * 保存经纬度
	 * @param latLng
	 */
	private void saveLocationLatLng(LatLng latLng){
		// Both coordinates are written as strings into the "LatLng" preferences; edit must come
		// before the saves and commit after them.
		SPUtils spUtils = SPUtils.getSpUtils(getApplicationContext(), "LatLng");
		spUtils.edit();
		spUtils.saveString("locationLat",latLng.latitude + "");
		spUtils.saveString("locationLng", latLng.longitude + "");
		spUtils.commit();
	}
	
	
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		//启动定位
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 网络定位，第二个参数是时间间隔，第三个参数是距离间隔(米)，第四个参数是定位监听者
			mAMapLocationManager.requestLocationData("lbs", -1, 20, this);
		}
		
	}

	@Override
	public void deactivate() {
	
		mListener = null;
		// Updates are removed before the manager is destroyed, and the field is cleared even when
		// no manager existed.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	switch (v.getId()) {
	case R.id.home_search_rl: //跳转到搜索页面
		loadUI(SearchActivity.class,"from","home");
		break;
	case R.id.home_shoplist_iv: //附近店铺列表
		// A copy is handed over, so a search that ends later does not change the open list.
		Constant.shops = new ArrayList<Shop>(shops);
		Intent intent = new Intent(this, NearShopListActivity.class); // 附近商家
		// The list screen also gets the center of the last search, which is null until the first
		// search starts.
		intent.putExtra("centerPoint", mCenterPoint);
		startActivity(intent);
		break;
	case R.id.home_go_jiangyou: // 跳转绛邮界面
		// Unlike the list screen, this passes the live list, so later searches change what that
		// screen sees.
		Constant.shops = shops;
		loadUI(GoJiangyouActivity.class);
		break;
	// Only the button in showOpenShopDialog uses this id; it also closes that dialog.
	case R.id.home_dialog_openshop_bt: //跳转开店界面
		loadUI(OpenShopActivity.class);
		dialog.dismiss();
		break;
	default:
		break;
	}

	
	}
	
	/***
	 * 控制是否进入当前保存的区域
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// The saved area is reloaded every time the screen returns. Outside local mode, moving the
		// camera there leads to onCameraChangeFinish, which searches it when it lies more than
		// 1000 m from the last center.
		newArea = ShareHelper.getCurrentArea(getApplicationContext());
		Logger.getLogger().i("当前区域=" + newArea);
		Logger.getLogger().i("onResume...................");
		//当前区域的纬度不为零,并且不是本地定位模式
		if(newArea.getLat() != 0.0d && !app.isLocal()){
		   //进入保存的区域
			LatLng targetPoint = new LatLng(newArea.getLat(), newArea.getLng());
			changeCamera(targetPoint);// 改变视角显示在哪个区域
		}
	}
	/**
	 * 保存当前区域
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		
		/**
		 * 没有有效区域时取地图中心点最近的区域
		 */
		 if(newArea.getId() == 0 ){
			 newArea = lbsEngine.getNearArea(mCenterPoint);
		 }
		 // Local mode ends on leaving the screen, so the next fix or resume goes to the saved area
		 // rather than the device position.
		 app.setLocal(false);
		 Logger.getLogger().i("当前的区域=" + newArea.toString() +";业务表示="+newArea.getYwbs() );
		 //保存数据到sharePrefrence中
		 ShareHelper.saveCurrentArea(getApplicationContext(), newArea);
		 // The area's ywbs value is saved alongside the area itself.
		 ShareHelper.setYwbs(getApplicationContext(), newArea.getYwbs());

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Stops location updates, because the map view is already destroyed.
		deactivate();
	}

	/**
	 * 改变地图显示状态 
	 */
	private void changeCamera(LatLng latLng) {
		// The camera flies to the point at zoom 15 over 1000 ms, and the callback only logs the
		// finish.
		mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
				latLng, 15, 0, 30)),1000,cancelableCallback);
	}
	
	
	private AMap.CancelableCallback cancelableCallback = new AMap.CancelableCallback() {
		
		@Override
		public void onFinish() {
			Logger.getLogger().i("cancelableCallback onFinish");
		}
		
		@Override
		public void onCancel() {
			
		}
	};
	/**
	 * 展示dialog
	 */
	@SuppressWarnings("unused")
	private void  showOpenShopDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is kept in a field so onClick can dismiss it when the open-shop button is
		// pressed.
		dialog = builder.create();
		View view_dialog = View.inflate(getApplicationContext(), R.layout.view_dialog02, null);
		Button openButton = (Button)view_dialog.findViewById(R.id.home_dialog_openshop_bt);
		openButton.setOnClickListener(this);
		dialog.setView(view_dialog,0,0,0,0);
		dialog.show();
	}
	private Marker locationMarker;
	 // 利用动画让标记从定位点上方落到定位点
	public void jumpPoint(final Marker marker) {
	    final Handler handler = new Handler();
	    // The marker starts 100 pixels above the fix on screen and bounces down to it over 1500
	    // ms, moving every 16 ms. mLocationLatLng must be set before this is called.
	    final long start = SystemClock.uptimeMillis();
	    Projection proj = mAMap.getProjection();
	    Point startPoint = proj.toScreenLocation(mLocationLatLng);
	    startPoint.offset(0, -100);
	    final LatLng startLatLng = proj.fromScreenLocation(startPoint);
	    final long duration = 1500;
	 
	    final Interpolator interpolator = new BounceInterpolator();
	    handler.post(new Runnable() {
	        @Override
	        public void run() {
	            long elapsed = SystemClock.uptimeMillis() - start;
	            // t is the bounce curve at the elapsed fraction; at 750 ms the input is 0.5.
	            float t = interpolator.getInterpolation(elapsed / (float) duration);
	            // A linear blend by t: at t 0 the marker is at the raised start, and at t 1 it is
	            // on the fix.
	            double lng = t * mLocationLatLng.longitude + (1 - t)
	                    * startLatLng.longitude;
	            double lat = t * mLocationLatLng.latitude + (1 - t)
	                    * startLatLng.latitude;
	            marker.setPosition(new LatLng(lat, lng));
	            // Reposting stops once t reaches 1, leaving the marker on the fix.
	            if (t < 1.0) {
	                handler.postDelayed(this, 16);
	            }
	        }
	    });
	 
	}
	/**
	 *  添加我的位置信息
	 */
	private void addMyMarkersToMap(LatLng  latLng) {
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latLng);
		markerOption.title("我的位置");
		markerOption.perspective(true);
		markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_marker)));
		markerOption.setFlat(true);
		// Each fix adds another marker, and the field keeps only the newest, which is the one the
		// info window adapter shows the location text for.
		locationMarker = mAMap.addMarker(markerOption);
	
	}

}
