/*
 * Collects a shop-registration application: contact and account fields, one or more categories
 * from a checkbox grid, a required licence image and an optional logo, then uploads them.
 * Categories load on a worker thread, which posts INIT_CATEGORY so the main-thread handler fills
 * the grid; checking a box adds its type id to shopinfoTypes. Both image buttons open the same
 * pick dialog, and pickLogo records which image the cropped bitmap will replace once
 * onActivityResult hands it to setPicToView. The apply button runs checkData, whose checks also
 * copy the trimmed fields into the string members that postRegisterApply reads on its worker
 * thread before posting the outcome to the handler.
 */
package com.pritaria.buy.activitys;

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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.R;
import com.pritaria.buy.bean.ShopRegisterInfo;
import com.pritaria.buy.dao.domain.Types;
import com.pritaria.buy.service.ITypesService;
import com.pritaria.buy.service.component.WebServiceConstant;
import com.pritaria.buy.service.impl.TypesServiceImpl;
import com.pritaria.buy.utils.FileUtils;
import com.pritaria.buy.utils.NetUtils;
import com.pritaria.buy.utils.PickImageDialogHelper;
import com.pritaria.buy.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 互粉申请
 */
public class OpenShopActivity extends BaseActivity {

	private EditText et_personname;
	private ImageView iv_addlicence;
	private ShopRegisterInfo shopinfo;
	private String leimageUrl;
	private String personname;
	private String company;
	private String shortCompany;
	private String username;
	private String password;
	private String confirmPassword;
	private EditText et_company;
	private EditText et_shortCompany;
	private EditText et_username;
	private EditText et_password;
	private EditText et_comfirm_password;
	private String phone;
	private EditText et_phone;
	private ImageView iv_addlogo;
	private String loimageUrl;
	/**
	 * Ids of checked categories; it must be non-empty for checkData to pass, and it is sent inside
	 * ShopRegisterInfo.
	 */
	private List<Integer> shopinfoTypes = new ArrayList<Integer>();
	private boolean pickLogo;// 正在选的是店铺Logo（否则是营业执照）
	private ITypesService service;
	/**
	 * Stays null until initCategory's worker fills it; the grid adapter is set only after that.
	 */
	private List<Types> allOneLevel;
	private GridView gridView_category;

	/**
	 * Sends the licence image at leimageUrl, and the logo at loimageUrl when one was picked, on a
	 * worker thread. checkData has already ensured the licence path is set.
	 */
	private void postRegisterApply() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result;

					// Built from the members checkEmpty filled, so it holds the form as it was
					// when apply was pressed.
					shopinfo = new ShopRegisterInfo(personname, phone, company, shortCompany, username, password, shopinfoTypes);
					log.i(shopinfo.toString());
					// 营业执照必传，选了Logo时一并上传
					List<File> files = new ArrayList<File>();
					// fileKeys and files are parallel lists: the key at index i names the part for
					// the file at index i, so each pair of adds must stay together and in the same
					// order.
					List<String> fileKeys = new ArrayList<String>();
					if (loimageUrl != null) {
						files.add(new File(loimageUrl));
						fileKeys.add("公司logo");
					}
					files.add(new File(leimageUrl));
					fileKeys.add("营业执照");
					result = NetUtils.postRegisterShopConnection(
							NetUtils.shopRegisterUrl, "shopinfo", shopinfo,
							fileKeys, files);
					// optString yields an empty string when "statu" is absent, which counts as
					// failure, as does any thrown network or parsing error.
					JSONObject object = new JSONObject(result);
					String infoString = object.optString("statu");

					if (infoString.equals(WebServiceConstant.OP_OK)) {
						handler.sendEmptyMessage(APPLY_SUCCESS);
					} else {
						handler.sendEmptyMessage(APPLY_ERRO);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(APPLY_ERRO);
				}
			}
		}).start();
	}

	private static final int APPLY_SUCCESS = 1;
	private static final int APPLY_ERRO = 2;
	protected static final int INIT_CATEGORY = 0;
	/**
	 * Built on the main thread with the activity, so every case here may touch views and show
	 * toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_CATEGORY:
				// Reached only when allOneLevel is non-null, so MyAdapter.getCount can read its
				// size.
				gridView_category = (GridView) findViewById(R.id.shopinfo_category);
				gridView_category.setAdapter(new MyAdapter());
				break;
			case APPLY_SUCCESS:
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_39), Toast.LENGTH_SHORT)
						.show();
				break;
			case APPLY_ERRO:
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_40), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openshop);
		initHeader(getString(R.string.openshop));
		initWidget();
		initCategory();
	}

	/**
	 * 初始化品类列表
	 */
	private void initCategory() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The service is created once and reused on later calls; a null result posts
				// nothing and leaves the grid empty.
				if (service == null) {
					service = new TypesServiceImpl(getApplicationContext());
				}
				allOneLevel = service.getAllOneLevel();
				if (allOneLevel!=null) {
					handler.sendEmptyMessage(INIT_CATEGORY);
				}
			}
		}).start();
	}

	private void initWidget() {
		findViewById(R.id.openshop_apply_bt).setOnClickListener(this);
		iv_addlicence = (ImageView) findViewById(R.id.openshop_addlicence_iv);
		iv_addlicence.setOnClickListener(this);
		iv_addlogo = (ImageView) findViewById(R.id.openshop_logo_iv);
		iv_addlogo.setOnClickListener(this);
		et_personname = (EditText) findViewById(R.id.shopinfo_personname_et);
		et_company = (EditText) findViewById(R.id.shopinfo_compeny_et);
		et_shortCompany = (EditText) findViewById(R.id.shopinfo_shortCompany_et);
		et_phone = (EditText) findViewById(R.id.shop_register_phone_et);
		et_username = (EditText) findViewById(R.id.shop_register_account_et);
		et_password = (EditText) findViewById(R.id.shop_register_password_et);
		et_comfirm_password = (EditText) findViewById(R.id.shop_register_comfirmPassword);
	}

	/**
	 * Returns true only when every field is filled, the phone passes StringUtils.isMobileNO, at
	 * least one category is checked and a licence image is saved; the first check that fails shows
	 * its own toast and the rest are skipped.
	 */
	private boolean checkData() {
		boolean valid = false;
		if (!checkEmpty()) {
			if (StringUtils.isMobileNO(phone)) {// 检查电话
				if (shopinfoTypes.size() <= 0) {
					// 没有品类
					Toast.makeText(getApplicationContext(), getString(R.string.message_info_41),
							Toast.LENGTH_SHORT).show();
				} else {
					if (leimageUrl == null || leimageUrl.isEmpty()) {
						// 没营业执照
						Toast.makeText(getApplicationContext(), getString(R.string.message_info_42),
								Toast.LENGTH_SHORT).show();
					} else {
						valid = true;
					}
				}

			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_2),
						Toast.LENGTH_SHORT).show();// 手机号不符合要求
			}
		}
		return valid;
	}

	/*
	 * 检查必填项是否为空
	 */
	private boolean checkEmpty() {
		// Returns true while any field is empty; the nested checks stop at the first empty one, so
		// only that field's toast shows. E.g. with the company blank, personname and phone are
		// stored, company becomes "", and the later fields keep whatever values they held before.
		boolean anyEmpty = true;
		// 检查申请人是否为空
		personname = checkTvStringEmpty(et_personname,
				getString(R.string.message_info_43));
		if (!personname.isEmpty()) {
			phone = checkTvStringEmpty(et_phone, getString(R.string.message_info_44));
			if (!phone.isEmpty()) {
				company = checkTvStringEmpty(et_company, getString(R.string.message_info_45));
				if (!company.isEmpty()) {
					shortCompany = checkTvStringEmpty(et_shortCompany, getString(R.string.message_info_46));
					if (!shortCompany.isEmpty()) {
						username = checkTvStringEmpty(et_username, getString(R.string.message_info_47));
						if (!username.isEmpty()) {
							password = checkTvStringEmpty(et_password, getString(R.string.message_info_48));
							if (!password.isEmpty()) {
								confirmPassword = checkTvStringEmpty(et_comfirm_password, getString(R.string.message_info_49));
								if (!confirmPassword.isEmpty()) {
									anyEmpty = false;
								}

							}
						}
					}
				}
			}
		}
		return anyEmpty;

	}

	/**
	 * 检查TV中的字符串是否为空
	 */
	private String checkTvStringEmpty(TextView textView, String msg) {
		// Returns the trimmed text, or an empty string after a toast of msg when
		// StringUtils.isEmpty judges the text empty, so callers test the result with isEmpty.
		String text = textView.getText().toString().trim();
		if (StringUtils.isEmpty(text)) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
					.show();
			text = "";
		}
		return text;
	}

	/**
	 * 显示图片选择器
	 */
	@SuppressWarnings("static-access")
	private void showPickDialog(String title) {
		PickImageDialogHelper.showPickDialog(this, title);
	}

	/**
	 * 截图的真实图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PickImageDialogHelper.REQUEST_GALLERY:
			try {
				// A null data intent throws NullPointerException here; the catch then skips
				// cropping.
				Uri uri = data.getData();
				// 启动截图程序
				PickImageDialogHelper.startPhotoZoom(this, uri);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		case PickImageDialogHelper.REQUEST_CAMERA:
			// 没拍照就返回时不裁剪
			if (resultCode != RESULT_OK) {
				break;
			}
			// 重新从本地取出保存的临时图片
			File temp = new File(
					Environment.getExternalStorageDirectory() + "/avatarImage.png");
			Uri fromFile = Uri.fromFile(temp);
			// 进行截图
			PickImageDialogHelper.startPhotoZoom(this, fromFile);
			break;
		case PickImageDialogHelper.REQUEST_CROP:
			// A null data intent leaves both image paths and both image views unchanged.
			if (data != null) {
				// 调用setPicToView,绘制图像
				setPicToView(data);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setPicToView(Intent picdata) {

		Bundle extras = picdata.getExtras();
		if (extras!=null) {

			// The crop result bitmap is read from the "data" extra. A licence is saved as addlicence.jpg,
			// and the path becomes leimageUrl, which checkData requires; a logo goes to loimageUrl.
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(null, photo);
			// pickLogo was set in onClick just before the dialog opened; the early return keeps a
			// logo from also replacing the licence path.
			if (pickLogo) {
				loimageUrl = FileUtils.saveFile(getApplicationContext(), "addlogo.jpg", photo);
				iv_addlogo.setImageDrawable(drawable);
				return;
			}
			leimageUrl = FileUtils.saveFile(getApplicationContext(), "addlicence.jpg", photo);
			iv_addlicence.setImageDrawable(drawable);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// pickLogo is set before the dialog opens so that setPicToView later knows which image the
		// crop replaces.
		if (id==R.id.openshop_addlicence_iv) {
			pickLogo = false;
			showPickDialog(getString(R.string.dialog_msg_info_10));
		}else if (id==R.id.openshop_logo_iv) {
			pickLogo = true;
			showPickDialog(getString(R.string.dialog_msg_info_11));
		}else if (id==R.id.openshop_apply_bt) {
			// The upload starts only when every check in checkData passes.
			if (checkData()) {
				postRegisterApply();
			}
		}
	}

	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return allOneLevel.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells already carry their ViewHolder tag; a new holder tags the view in its
			// constructor.
			if(convertView == null){
	            convertView = View.inflate(getApplicationContext(), R.layout.item_checkbox_category, null);
	            new ViewHolder(convertView);
	        }
	        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
	        final Types types = allOneLevel.get(position);
	        viewHolder.checkBox.setText(types.getName());
	        // 复用的格子先去掉旧监听，再按已选品类显示勾选
	        viewHolder.checkBox.setOnCheckedChangeListener(null);
	        // The checked state comes from shopinfoTypes, not from the recycled view, so
	        // selections survive scrolling.
	        viewHolder.checkBox.setChecked(shopinfoTypes.contains(types.getId()));
	        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						shopinfoTypes.add(types.getId());
					}else{
						// Wrapping the id in an Integer makes this call remove(Object), deleting
						// the id by value rather than treating it as a list index.
						shopinfoTypes.remove(new Integer(types.getId()));
					}
						
				}
			});
	        return convertView;
		}
		
		
		class ViewHolder{
			CheckBox checkBox;
			public ViewHolder(View view){
				checkBox = (CheckBox) view.findViewById(R.id.category_checkbox);
				view.setTag(this);
			}
		}
		
		
		
	}

}
