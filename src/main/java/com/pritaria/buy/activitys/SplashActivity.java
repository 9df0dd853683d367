/*
 * On launch, checks the network and, if connected, shows a horizontal progress dialog while a
 * worker thread asks the server for version numbers of four local tables (area, category, service,
 * home). Any table whose stored version differs is rebuilt, and a default currency is stored if
 * none exists. The worker then messages the handler, which opens IndexActivity and finishes.
 * Without a network, the user can open the system settings or decline; both paths end at the same
 * handler, and no data is loaded on either. initData reports progress through pd, so pd must exist
 * before the worker starts.
 */
package com.pritaria.buy.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pritaria.buy.R;
import com.pritaria.buy.bean.Currency;
import com.pritaria.buy.dao.impl.db.AreaDbDaoImpl;
import com.pritaria.buy.dao.impl.db.HomeDaoImpl;
import com.pritaria.buy.dao.impl.db.ServeDbDaoImpl;
import com.pritaria.buy.dao.impl.db.TypesDbDaoImpl;
import com.pritaria.buy.service.ICurrencyService;
import com.pritaria.buy.service.IUserService;
import com.pritaria.buy.service.impl.CurrencyServiceImpl;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.LocalDisplay;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.NetUtils;
import com.pritaria.buy.utils.ShareHelper;
import com.google.gson.JsonObject;

/**
 * 数据初始化引导界面
 */
public class SplashActivity extends BaseActivity{
	
	/**
	 * Created in onCreate and used on the worker thread by initData to fetch the server versions.
	 */
	IUserService userService=null;
	private ProgressDialog pd;
	
	protected static final int SUCCESS=0;
	protected static final int ERROR=1;
	
	/**
	 * Marks the settings screen launch so onActivityResult can recognise its return. The parameter
	 * of that method shadows this field, so it is read there as this.requestCode.
	 */
	protected final int requestCode=2;
	
	/**
	 * This handler is the only way off this screen. Every message opens IndexActivity and
	 * finishes; ERROR shows a toast first. It is built on the main thread during construction, so
	 * messages sent from the worker run on the main thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_82), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			
			Intent intent=new Intent(SplashActivity.this,IndexActivity.class);
			SplashActivity.this.startActivity(intent);
			finish();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		userService=new UserServiceImpl(getApplicationContext());
		LocalDisplay.init(getApplicationContext());
		
		//判断是否有可用网络
		if(NetUtils.isConnected(getApplicationContext())){
			//开始初始化数据
			checkData();
		}else{
			//没有可用网络弹出对话框提示
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle(getString(R.string.dialog_msg_info_17));
			builder.setMessage(getString(R.string.dialog_msg_info_21));
			builder.setNegativeButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//打开设置网络
					NetUtils.openSetting(SplashActivity.this,requestCode);
				}
			});
			builder.setPositiveButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining the settings skips data loading entirely and goes straight to the
					// index screen.
					handler.sendEmptyMessage(SUCCESS);
				}
			});
			builder.create().show();
		}
		
	}
	
	/**
	 * 检查数据是否需要更新
	 */
	private void checkData(){
		//显示进度条
		initProgressDialog();
		
		//启动子线程去检查数据是否需要更新
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					//初始化数据
					initData();
					Message msg=new Message();
					msg.what=SUCCESS;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR);
			}
				
		}
		}).start();
	}
	
	/**
	 * 初始化数据更新
	 * @throws Exception 更新出错
	 */
	private void initData() throws Exception{
		// These stay null until a table is opened, so the finally block closes only the databases
		// this run opened.
		SQLiteDatabase areadb = null;
		SQLiteDatabase typedb = null;
		SQLiteDatabase serdb = null;
		SQLiteDatabase homedb = null;
		pd.setProgress(1);
		
		//从服务器获取最新的版本号
		JsonObject json = userService.getVersion();
		pd.setProgress(10);
		//更新检查地区表版本号
		float serverVer=json.get("areaVer").getAsFloat();
		pd.setProgress(11);
		
		float savedVer=ShareHelper.getNetAreaVersion(getApplicationContext());
		pd.setProgress(12);
		try {
			// 如果服务端版本与本地不一致 就激活更新
			if(savedVer!=serverVer){
				Logger.getLogger().i("**********初始化区域表");
				//更新区域表
				//刷新版本号
				ShareHelper.setNetAreaVersion(getApplicationContext(), serverVer);
				//动态获取当前用户的区域表版本号
				int currentUserVersion = ShareHelper.getAreaVersion(getApplicationContext()); 
				//刷新用户区域表版本号
				ShareHelper.setAreaVersion(getApplicationContext(), ++currentUserVersion);
				//初始化区域dao并获取可读数据库
				try {
					// Only the network version is restored on failure. The incremented user
					// counter stays, so the next attempt passes the next number.
					areadb = new AreaDbDaoImpl(getApplicationContext(), currentUserVersion).dbHelper.getReadableDatabase();
				} catch (Exception e) {
					// 库打不开时退回旧版本号，下次启动再试；载入数据失败时库自己把版本号标成未取过
					ShareHelper.setNetAreaVersion(getApplicationContext(), savedVer);
					throw e;
				}
			}
			pd.setProgress(30);
			
			//更新检查类目表版本号
			serverVer=json.get("menuVer").getAsFloat();
			pd.setProgress(31);
			
			savedVer=ShareHelper.getNetTypeVersion(getApplicationContext());
			pd.setProgress(32);
			// Same steps as the area table, with the category keys and dao.
			if(savedVer!=serverVer){
				Logger.getLogger().i("**********初始化类目表");
				//更新类目表
				//刷新版本号
				ShareHelper.setNetTypeVersion(getApplicationContext(), serverVer);
				//动态获取当前用户的类目表版本号
				int currentUserVersion = ShareHelper.getTypeVersion(getApplicationContext()); 
				//刷新用户类目表版本号
				ShareHelper.setTypeVersion(getApplicationContext(), ++currentUserVersion);
				//初始化类目dao并获取可读数据库
				try {
					typedb = new TypesDbDaoImpl(getApplicationContext(), currentUserVersion).dbHelper.getReadableDatabase();
				} catch (Exception e) {
					// 库打不开时退回旧版本号，下次启动再试；载入数据失败时库自己把版本号标成未取过
					ShareHelper.setNetTypeVersion(getApplicationContext(), savedVer);
					throw e;
				}
			}
			pd.setProgress(60);
			
			//更新服务表版本号
			serverVer=json.get("serVer").getAsFloat();
			pd.setProgress(61);
			
			savedVer=ShareHelper.getNetServeVersion(getApplicationContext());
			pd.setProgress(62);
			if(savedVer!=serverVer){
				Logger.getLogger().i("**********初始化服务表");
				//更新服务表
				//刷新版本号
				ShareHelper.setNetServeVersion(getApplicationContext(), serverVer);
				//获取用户服务表版本号
				int currentUserVersion = ShareHelper.getServeVersion(getApplicationContext());
				//刷新用户服务表版本号
				ShareHelper.setServeVersion(getApplicationContext(), ++currentUserVersion);
				//初始化服务dao并获取可读数据库
				try {
					serdb = new ServeDbDaoImpl(getApplicationContext(), currentUserVersion).dbHelper.getReadableDatabase();
				} catch (Exception e) {
					// 库打不开时退回旧版本号，下次启动再试；载入数据失败时库自己把版本号标成未取过
					ShareHelper.setNetServeVersion(getApplicationContext(), savedVer);
					throw e;
				}
			}
			pd.setProgress(80);
			
			//更新首页表版本号
			serverVer=json.get("homeVer").getAsFloat();
			pd.setProgress(81);
			
			savedVer=ShareHelper.getNetHomeVersion(getApplicationContext());
			pd.setProgress(82);
			if(savedVer!=serverVer){
				Logger.getLogger().i("**********初始化首页表");
				//更新首页表
				//刷新版本号
				ShareHelper.setNetHomeVersion(getApplicationContext(), serverVer);
				//获取用户首页表版本号
				int currentUserVersion = ShareHelper.getHomeVersion(getApplicationContext());
				//刷新用户首页表版本号
				ShareHelper.setHomeVersion(getApplicationContext(), ++currentUserVersion);
				//初始化首页dao并获取可写数据库
				try {
					homedb = new HomeDaoImpl(getApplicationContext(), currentUserVersion).helper.getWritableDatabase();
				} catch (Exception e) {
					// 库打不开时退回旧版本号，下次启动再试；载入数据失败时库自己把版本号标成未取过
					ShareHelper.setNetHomeVersion(getApplicationContext(), savedVer);
					throw e;
				}
			}
			pd.setProgress(88);
			
			//检查当前用户默认货币
			Currency currency=ShareHelper.getCurrency(getApplicationContext());
			pd.setProgress(89);
			ICurrencyService currencyService=new CurrencyServiceImpl(getApplicationContext());
			pd.setProgress(90);
			// The default is fetched only when nothing is stored. After that, the stored currency
			// is kept on every later launch.
			if(currency==null){
				currency=currencyService.getDefaultCurrency();
				//将默认货币设置到配置文件
				ShareHelper.setCurrency(getApplicationContext(), currency);
			}
			pd.setProgress(95);
			
		} catch (Exception e) {
			throw e;
		}finally{
			// Each opened database is closed whether the run succeeds or throws, before the
			// exception reaches checkData.
			if (areadb != null)
				areadb.close();
			pd.setProgress(96);
			if(typedb!=null)
				typedb.close();
			pd.setProgress(97);
			if(serdb!=null)
				serdb.close();
			pd.setProgress(98);
			if(homedb!=null)
				homedb.close();
			pd.setProgress(99);
		}	
		//最后去获取完成准备就绪
			pd.setProgress(100);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//打开设置网络返回以后跳转首页
		if(requestCode==this.requestCode){
			handler.sendEmptyMessage(SUCCESS);
		}
	}
	
	/**初始化进度条*/
	protected void initProgressDialog(){
		// Cancelable, so Back hides the dialog while the worker keeps running and still triggers
		// the navigation.
		pd=new ProgressDialog(this);
		//设置风格
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		//设置显示标题
		pd.setTitle(getString(R.string.dialog_msg_info_17));
		//设置显示信息
		pd.setMessage(getString(R.string.dialog_msg_info_20));
		//设置显示图标
		pd.setIcon(R.drawable.ic_launcher);
		//设置初始值
		pd.setProgress(0);
		//设置进度条是否明确
		pd.setIndeterminate(false);
		//设置可否取消
		pd.setCancelable(true);
		//显示
		pd.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is cancelled so its window does not outlive the finished activity.
		if(pd!=null && pd.isShowing()){
			//如果进度条不为空且正在显示，那么就去消除它
			pd.cancel();
			pd=null;
		}
	}
}
