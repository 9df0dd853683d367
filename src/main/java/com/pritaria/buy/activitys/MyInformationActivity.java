/*
 * Shows the signed-in user's profile and lets them change sex, nickname and avatar, or log out.
 * When there is no session it opens the login screen. Otherwise a worker thread fetches the user's
 * details and posts them to a Handler, which fills the views on the main thread. Sex edits and
 * avatar uploads also run off the main thread and report back to the same Handler by message code.
 * The static progress dialog is shown before each background job and dismissed when any message
 * arrives. The avatar path goes pick dialog, then onActivityResult, which sends gallery or camera
 * output to the crop step, then setPicToView, which saves and uploads the image.
 */
package com.pritaria.buy.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.Constant;
import com.pritaria.buy.R;
import com.pritaria.buy.bean.User;
import com.pritaria.buy.service.IUserService;
import com.pritaria.buy.service.component.WebServiceConstant;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.FileUtils;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.NetUtils;
import com.pritaria.buy.utils.PickImageDialogHelper;
import com.pritaria.buy.utils.ShareHelper;
import com.pritaria.buy.utils.StringUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 * 
 */
public class MyInformationActivity extends BaseActivity {
	
	/**
	 * 显示加载对话框
	 */
	private static ProgressDialog pd;
	
	//常量状况
	protected static final int REQUEST_SUCCESS = 0;//头像上传请求成功
	/**
	 * These codes share one Handler switch with the inherited SERVICE_ERROR_CODE, so each case
	 * must stay distinct from it.
	 */
	protected static final int REQUEST_ERRO = 1;//头像上传请求失败
	protected static final int GET_USERINFO_SUCCESS = 2;//用户信息获取成功
	protected static final int GETUSERINFO_FAILURE = 3;//用户信息获取失败
	protected static final int MODIFY_SUCCESS = 4; //性别修改成功
	protected static final int MODIFY_FAILURE = 5; //性别修改失败
	
	//控件
	private ImageView header_ico; //头像
	private TextView tv_nickname; //用户昵称
	private TextView tv_sex; //用户性别
	private TextView tv_phone; //用户电话
	private TextView tv_area; //用户地址
	
	/**
	 * Local path of the saved cropped avatar. setPicToView assigns it before starting
	 * uploadImageRunnable, which reads it.
	 */
	private String imgUrl;
	
	/**
	 * A placeholder shown until the details load; GET_USERINFO_SUCCESS overwrites it. Whatever
	 * value it holds is handed to the nickname screen.
	 */
	private String nickname = "蓝翔小挖机";
	private String phone = "";
	private String sex = "";
	
	/**
	 * Filled from the "headerUrl" intent extra in onCreate. It is displayed both when the details
	 * load and when they fail.
	 */
	private String headUrl = "";
	
	//用户服务类
	private IUserService userService;
	
	/**
	 * Set only on the branch that has a session; toasts and the first progress dialog use it.
	 */
	private Context mContext;
	
	/**
	 * Response body from the avatar upload. It is written on the worker thread before
	 * REQUEST_SUCCESS is posted, so the handler parses the new body.
	 */
	private String resultStr = "";
	
	//通知更新用户界面信息
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Any of the three background jobs may have opened the dialog, so it is dismissed
			// before the switch, whatever the message code.
			if(pd != null && pd.isShowing()){
				pd.dismiss();
			}
			switch(msg.what){
			case REQUEST_ERRO:
				Toast.makeText(mContext, getString(R.string.message_info_20), Toast.LENGTH_SHORT).show();
				break;
			case REQUEST_SUCCESS:
				try {
					JSONObject obj = new JSONObject(resultStr);
					// Nothing on screen changes after a successful upload; another status shows
					// that the avatar was not saved.
					if(!obj.optString("statu").equals(WebServiceConstant.OP_OK)){
						Toast.makeText(mContext, getString(R.string.message_info_32), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GET_USERINFO_SUCCESS:
				// The avatar comes from the intent's headUrl, not from the fetched User.
				imageLoader.displayImage(headUrl, header_ico, Constant.options3);//用户头像
				User user = (User) msg.obj;
				nickname = user.getNickName(); //用户名
				
				//昵称为空时生成随机昵称
				if(StringUtils.isEmpty(nickname)){
					// An empty nickname is replaced by a generated one, which is kept only in this
					// activity's field and label.
					nickname = StringUtils.createName(12);
				}
				tv_nickname.setText(nickname);
				
				sex = user.getSex(); //性别
				tv_sex.setText(sex);
				
				phone = user.getMobile(); //电话
				tv_phone.setText(phone);
				
				break;
			case MODIFY_SUCCESS:
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_22), Toast.LENGTH_SHORT).show();
				break;
			case MODIFY_FAILURE:
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_32), Toast.LENGTH_SHORT).show();
				break;
			case GETUSERINFO_FAILURE:
				break;
			// Carries the exception text from either the detail fetch or the sex change. The
			// avatar is still loaded, so the image appears even when the details fail.
			case SERVICE_ERROR_CODE:
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				imageLoader.displayImage(headUrl, header_ico, Constant.options3);//用户头像
				break;
			}
			// Returning false lets the Handler fall through to its own handleMessage, which does
			// nothing for this plain instance.
			return false;
		}
	});
	
	Runnable uploadImageRunnable  = new Runnable() {
		
		@Override
		public void run() {
			try {
				JsonObject jsonObject = new JsonObject();
				// The session is read from preferences at upload time rather than from the
				// inherited field.
				String sessionId = ShareHelper.getSessionId(getApplicationContext());
				jsonObject.addProperty("sessionId", sessionId);
				jsonObject.addProperty("operCode", "1");
				
				// Only HTTP 200 reads the body; any other code or any exception posts
				// REQUEST_ERRO.
				HttpURLConnection conn = NetUtils.uploadImage(NetUtils.headerIcoUrl, jsonObject, imgUrl);
				if(conn.getResponseCode() == 200){
					InputStream is = conn.getInputStream();
					resultStr = NetUtils.readString(is);
					handler.sendEmptyMessage(REQUEST_SUCCESS);
				}else{
					handler.sendEmptyMessage(REQUEST_ERRO);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(REQUEST_ERRO);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_information);
		
		// With an empty session no views are bound and mContext stays null; only the login screen
		// is opened.
		if(StringUtils.isEmpty(sessionId)){
			loadUI(LoginActivity.class);
		}else{
			mContext = this;
			
			initHeader(getString(R.string.myinfomation));
			
			//设置头像Url
			headUrl = this.getIntent().getExtras().getString("headerUrl");
			
			// Created before init(), whose worker thread calls the service at once.
			userService = new UserServiceImpl(this);
			init();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// A reused instance receives the edited name here; an intent without a "nickname" extra
		// leaves the current name.
		String nickString = intent.getStringExtra("nickname");
		if(nickString != null){
			nickname = nickString;
			tv_nickname.setText(nickname);
		}
		
	}
	
	private void init() {
		findViewById(R.id.information_ll_nickname).setOnClickListener(this);
		findViewById(R.id.information_ll_sex).setOnClickListener(this);
		findViewById(R.id.information_ll_phone).setOnClickListener(this);
		findViewById(R.id.information_ll_area).setOnClickListener(this);
		findViewById(R.id.information_bt).setOnClickListener(this);
		findViewById(R.id.information_resetpassowrd).setOnClickListener(this); //重置密码
		findViewById(R.id.information_changeheader).setOnClickListener(this); //修改头像
		
		header_ico = (ImageView) findViewById(R.id.information_iv_headico);
		header_ico.setOnClickListener(this);
		tv_nickname = (TextView) findViewById(R.id.information_tv_nickname);
		tv_sex = (TextView) findViewById(R.id.information_tv_sex);
		tv_phone = (TextView) findViewById(R.id.information_tv_phone);
		
		tv_area = (TextView) findViewById(R.id.information_tv_area);
		
		//获取个人信息
		pd = ProgressDialog.show(mContext, null, getString(R.string.dialog_msg_info_6));
		// The progress dialog was shown just before this, so the handler's dismiss finds it open.
		newThread(new Runnable() {
			@Override
			public void run() {
				try {
					User user = userService.getUserDetailInfo(sessionId);
					
					Message message = new Message();
					message.what = GET_USERINFO_SUCCESS;
					message.obj = user;
					handler.sendMessage(message);
				} catch (Exception e) {
					String msg = 	e.getMessage();
					// Exceptions without a message fall back to a generic text, so the toast is
					// never empty.
					if(msg == null){
						msg = getString(R.string.message_info_20);
					}
					
					Message message = new Message();
					message.what = SERVICE_ERROR_CODE;
					message.obj = msg;
					handler.sendMessage(message);
				}
			}
		});
	}
	
	/**
	 * 修改地域
	 */
	private void ModifiedArea() {
		
	}
	
	/**
	 * 修改电话
	 */
	private void ModifiedPhone() {
		
	}
	
	/**
	 * 修改性别
	 */
	@SuppressWarnings("deprecation")
	private void ModifiedSex() {
		// The dialog's "which" index points into this array, both for the label and for the value
		// sent.
		final String[] sexStrings = getResources().getStringArray(R.array.sexs);
		
		Dialog alertDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.dialog_msg_info_7)
		.setIcon(R.drawable.ic_launcher)
		.setItems(sexStrings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int which) {
				pd = ProgressDialog.show(MyInformationActivity.this, null, getString(R.string.dialog_msg_info_1));
				pd.show();
				// The label changes as soon as an item is picked, before the server answers.
				tv_sex.setText(sexStrings[which]);
				
				newThread(new Runnable() {
					@Override
					public void run() {
						// Refreshes the inherited sessionId from preferences on the worker thread
						// before the call.
						sessionId = ShareHelper.getSessionId(getApplicationContext());
						
						try {
							Logger.getLogger().i("修改结果=" + sexStrings[which]);
							// true posts MODIFY_SUCCESS, false posts MODIFY_FAILURE, and an
							// exception posts SERVICE_ERROR_CODE with its message or a fallback
							// text.
							boolean result = userService.modifySex(sexStrings[which],sessionId,"111111");
							
							if(result){
								handler.sendEmptyMessage(MODIFY_SUCCESS);
							}else{
								handler.sendEmptyMessage(MODIFY_FAILURE);
							}
						} catch (Exception e) {
							String info = e.getMessage();
							if(StringUtils.isEmpty(info)){
								info = getString(R.string.message_info_8);
							}
							
							Message msg = new Message();
							msg.what = SERVICE_ERROR_CODE;
							msg.obj = info;
							handler.sendMessage(msg);
						}
					}
				});
			}
		}).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		}).create();
		alertDialog.show();
	}
	
	/**
	 * 跳转到修改昵称界面
	 */
	private void loadModifiedNickName() {
		// The current nickname goes along as the "nickname" extra.
		loadUI(ModifiedNickNameActivity.class, "nickname", nickname);
	}
	
	/**
	 * 弹出图像选择对话框
	 */
	private void showPickDialog(){
		PickImageDialogHelper.showPickDialog(MyInformationActivity.this, getString(R.string.dialog_msg_info_8));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Branches on requestCode: 0 gallery, 1 camera, 2 crop result.
		switch (requestCode) {
			case PickImageDialogHelper.REQUEST_GALLERY: //从相册选择
				try {
					Uri uri = data.getData();
					PickImageDialogHelper.startPhotoZoom(this, uri);
				} catch (NullPointerException e) {//捕获用户点击了系统返回按钮
					e.printStackTrace();
				}
				break;
			case PickImageDialogHelper.REQUEST_CAMERA: //拍照
				// A cancelled camera leaves no new photo, so nothing is cropped.
				if(resultCode != RESULT_OK){
					break;
				}
				// The camera photo is read back from the fixed file avatarImage.png at the
				// external storage root.
				File temp = new File(Environment.getExternalStorageDirectory() + "/avatarImage.png");
				Uri fromFile = Uri.fromFile(temp);
				
				PickImageDialogHelper.startPhotoZoom(this, fromFile);
				break;
			case PickImageDialogHelper.REQUEST_CROP: //裁剪结果
				if(data!=null){
					setPicToView(data);
				}
				break;
		}
		// The base class is called after this activity's own handling, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void setPicToView(Intent picdata){
		// The crop result carries its bitmap in the "data" extra. Without extras nothing is shown
		// or uploaded.
		Bundle extras=picdata.getExtras();
		if(extras!=null){
			Bitmap photo=extras.getParcelable("data");
			Drawable drawable =new BitmapDrawable(null, photo);
			
			// The file is saved before the upload thread starts, so imgUrl already points at it.
			imgUrl=FileUtils.saveFile(mContext, "avatarImage.png",photo);
			header_ico.setImageDrawable(drawable);
			
			pd = ProgressDialog.show(mContext, null, getString(R.string.dialog_msg_info_9));
			new Thread(uploadImageRunnable).start();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.information_iv_headico:
				showPickDialog();
				break;
			case R.id.information_changeheader:
				showPickDialog();
				break;
			case R.id.information_ll_nickname: //修改昵称
				loadModifiedNickName();
				break;
			case R.id.information_ll_sex: //修改性别
				ModifiedSex();
				break;
			case R.id.information_ll_phone: //修改电话
				ModifiedPhone();
				break;
			case R.id.information_ll_area: //修改地址
				ModifiedArea();
				break;
			case R.id.information_resetpassowrd:
				loadUI(PasswordResetActivity.class, "from", "info");
				break;
			case R.id.information_bt: //注销帐户
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_33), Toast.LENGTH_SHORT).show();
				// Logging out clears the stored session and login flag, then opens login and
				// finishes this screen.
				ShareHelper.setSessionId(getApplicationContext(), ""); //清空sessionId
				ShareHelper.setLoginStatu(getApplicationContext(), false); //更新登录状态
				loadUI(LoginActivity.class);
				this.finish();
				break;
		}
	}

}
