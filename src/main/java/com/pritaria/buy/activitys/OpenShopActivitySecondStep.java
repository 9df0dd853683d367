/*
 * Second step of opening a shop, which collects an account, a password, a logo image, a licence
 * image and the main goods categories, then submits them with the ShopRegisterInfo from the first
 * step. Images come from a pick dialog, pass through the gallery or the camera and then a crop
 * activity, and are saved to files whose paths are kept. flag records which of the two images is
 * being picked. Categories are chosen in a dialog of checkboxes whose changes update
 * goodsClassListName at once. On submit those names are turned into ids through typesNameToIdMap,
 * and the upload runs on a worker thread whose outcome reaches the handler as messages.
 */
package com.pritaria.buy.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.pritaria.buy.R;
import com.pritaria.buy.bean.ShopRegisterInfo;
import com.pritaria.buy.dao.domain.Types;
import com.pritaria.buy.service.ITypesService;
import com.pritaria.buy.service.component.WebServiceConstant;
import com.pritaria.buy.service.impl.TypesServiceImpl;
import com.pritaria.buy.utils.AlertDialgoTool;
import com.pritaria.buy.utils.DataTool;
import com.pritaria.buy.utils.FileUtils;
import com.pritaria.buy.utils.JsonUtils;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.NetUtils;
import com.pritaria.buy.utils.PickImageDialogHelper;
import com.pritaria.buy.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请店铺
 */
public class OpenShopActivitySecondStep extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private static final int APPLY_SUCCESS = 1;
	private static final int APPLY_FAILURE = 2;
	/**
	 * 1048576 is 1024 * 1024 bytes, compared against Bitmap.getByteCount of the cropped image.
	 */
	private static final int MAX_SIZE = 1048576;
	private EditText et_companyAccount;
	private EditText et_companyPassword;
	private EditText et_companyComfirmPassword;
	private ImageView iv_companyLogo;
	private ImageView iv_companyLicence;
	private String companyAccount;// 公司账户
	private String companyPassword;// 密码
	private String companyComfirmPassword;// 确认密码
	private String companyLogoUrl;// 公司logo
	private String companyLicenceUrl;// 营业执照
	/**
	 * Rebuilt from goodsClassListName on every submit.
	 */
	private List<Integer> goodsClassListId = new ArrayList<Integer>();// 商品主营
	/**
	 * Holds the names of the checked categories and is kept current by onCheckedChanged.
	 */
	private List<String> goodsClassListName = new ArrayList<String>();// 商品主营
	/**
	 * Filled as the category dialog is built and read on submit to turn each chosen name into its
	 * id.
	 */
	private Map<String, Integer> typesNameToIdMap = new HashMap<String, Integer>();// 商品的映射
	private ProgressDialog progressDialog;
	/**
	 * 1 means the logo is being picked and 2 the licence. setPicToView uses it to decide where the
	 * cropped image goes, and it stays set after the pick.
	 */
	private int flag = 0;
	private ShopRegisterInfo shopInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openshop_step2);
		initHeader(getString(R.string.openshop));
		// The key must match the one used by the first step's putExtra.
		shopInfo = getIntent().getParcelableExtra("shopInfo");
		initWidget();
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		findViewById(R.id.openShop_selectGoodClass_bt).setOnClickListener(this);
		findViewById(R.id.openshop_commit_bt).setOnClickListener(this);
		iv_companyLogo = (ImageView) findViewById(R.id.openshop_logo_iv);
		iv_companyLogo.setOnClickListener(this);
		iv_companyLicence = (ImageView) findViewById(R.id.openshop_addlicence_iv);
		iv_companyLicence.setOnClickListener(this);
		et_companyAccount = (EditText) findViewById(R.id.openShop_account_et);
		// The account field is prefilled with the phone number entered in the first step.
		et_companyAccount.setText(shopInfo.getShopInfoPhone());
		et_companyPassword = (EditText) findViewById(R.id.openShop_password_et);
		et_companyComfirmPassword = (EditText) findViewById(R.id.openShop_comfirmPassword_et);

	}

	/**
	 * 创建一个复选框item
	 */
	private View createClassItem(String text, boolean isSelect) {
		CheckBox checkBok = new CheckBox(this);
		checkBok.setText(text);
		// setChecked runs before the listener is attached, so restoring an earlier selection does
		// not add the name to goodsClassListName again.
		checkBok.setChecked(isSelect);
		checkBok.setOnCheckedChangeListener(this);
		return checkBok;
	}

	/**
	 * 检查数据
	 * 
	 */
	private boolean checkData() {
		if (checkEmpty()) {
			return false;
		}
		// This is an exact, case-sensitive comparison of the two values returned for the password
		// inputs.
		if (!companyPassword.equals(companyComfirmPassword)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.message_info_58), Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	/**
	 * 验证为空
	 * 
	 */
	private boolean checkEmpty() {
		companyAccount = DataTool.checkTvStringEmpty(getApplicationContext(),
				et_companyAccount, getString(R.string.message_info_59));
		if (StringUtils.isEmpty(companyAccount)) {
			return true;
		}
		companyPassword = DataTool.checkTvStringEmpty(getApplicationContext(),
				et_companyPassword, getString(R.string.message_info_60));
		if (StringUtils.isEmpty(companyPassword)) {
			return true;
		}
		companyComfirmPassword = DataTool.checkTvStringEmpty(
				getApplicationContext(), et_companyComfirmPassword,
				getString(R.string.message_info_61));
		if (StringUtils.isEmpty(companyComfirmPassword)) {
			return true;
		}
		// The image paths are set only by setPicToView after a crop passes the size check, so both
		// images must have been picked first.
		if (StringUtils.isEmpty(companyLogoUrl)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.message_info_62), Toast.LENGTH_SHORT)
					.show();
			return true;
		}
		if (StringUtils.isEmpty(companyLicenceUrl)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.message_info_63), Toast.LENGTH_SHORT)
					.show();
			return true;
		}
		// At least one category must be checked.
		if (goodsClassListName.isEmpty()) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.message_info_64), Toast.LENGTH_SHORT)
					.show();
			return true;
		}
		return false;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.openshop_logo_iv:// 选择公司logo
			flag = 1;
			showPickDialog(getString(R.string.dialog_msg_info_11));
			break;
		case R.id.openshop_addlicence_iv:// 选择营业执照
			flag = 2;
			showPickDialog(getString(R.string.dialog_msg_info_10));
			break;
		case R.id.openShop_selectGoodClass_bt:// 主营商品
			ITypesService typeService = new TypesServiceImpl(
					getApplicationContext());
			// The types are loaded and a fresh set of checkboxes is built each time the button is
			// tapped, so the current selection is shown again through isSelect.
			List<Types> oneLevelTypes = typeService.getAllOneLevel();
			ScrollView scrollView = (ScrollView) getLayoutInflater().inflate(
					R.layout.view_dialog_selectgoodsclass, null);
			LinearLayout linearLayout = (LinearLayout) scrollView
					.findViewById(R.id.dialog_openShop_selectGoods);
			for (Types types : oneLevelTypes) {
				String text = types.getName();
				// If two types share a name, the map keeps the id of the later one.
				typesNameToIdMap.put(text, types.getId());
				boolean isSelect = false;
				if (goodsClassListName.contains(text)) {
					isSelect = true;
				}
				linearLayout.addView(createClassItem(text, isSelect));
			}
			// Both button listeners are empty, and either button only closes the dialog. Because
			// each checkbox updates the list as it is toggled, cancel does not undo changes made
			// in the dialog.
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_launcher)
					.setTitle(getString(R.string.dialog_msg_info_12))
					.setView(scrollView)
					.setPositiveButton(getString(R.string.btn_sure),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setNegativeButton(getString(R.string.btn_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			alertDialog.show();
			AlertDialgoTool.setSize(alertDialog, this);
			break;
		case R.id.openshop_commit_bt:// 提交申请
			if (checkData()) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(R.string.progressdialog_title);
				progressDialog
						.setMessage(getString(R.string.dialog_msg_info_1));
				progressDialog.show();
				shopInfo.setShopInfoPassword(companyPassword);
				shopInfo.setShopInfoUserName(companyAccount);
				// The id list is cleared so that ids from an earlier failed attempt do not carry
				// over. For example, names [A, B, A] give the ids of A and B once each.
				goodsClassListId.clear();
				for (String typesName : goodsClassListName) {
					// Every name in goodsClassListName came from a checkbox built from this map,
					// so a lookup exists for it.
					int typesId = typesNameToIdMap.get(typesName);
					if (!goodsClassListId.contains(typesId)) {
						goodsClassListId.add(typesId);
					}
				}
				shopInfo.setShopInfoTypes(goodsClassListId);
				newThread(new Runnable() {
					@Override
					public void run() {
						// Files and keys are added in the same order: logo first, then licence.
						List<File> files = new ArrayList<File>();
						files.add(new File(companyLogoUrl));
						files.add(new File(companyLicenceUrl));
						List<String> fileKeys = new ArrayList<String>();
						fileKeys.add("公司logo");
						fileKeys.add("营业执照");
						try {
							String response = NetUtils
									.postRegisterShopConnection(NetUtils.shopRegisterUrl,
											"shopInfo", shopInfo, fileKeys,
											files);
							// A null response sends APPLY_FAILURE without obj, which the handler
							// shows as the generic failure message.
							if (response == null) {
								handler.sendEmptyMessage(APPLY_FAILURE);
							} else {
								// The status is read from the "statu" field of the JSON reply and
								// compared with WebServiceConstant.OP_OK.
								String statuCode = JsonUtils
										.strToJsonObject(response).get("statu")
										.getAsString();
								if (WebServiceConstant.OP_OK.equals(statuCode)) {
									handler.sendEmptyMessage(APPLY_SUCCESS);
								} else {
									Message message = new Message();
									message.what = APPLY_FAILURE;
									// The raw status is passed on so the handler can choose a
									// message for it.
									message.obj = statuCode;
									handler.sendMessage(message);
								}
							}
						} catch (Exception e) {
							String msg = e.getMessage();
							if (msg == null) {
								msg = getString(R.string.message_info_40);
							}
							Message message = new Message();
							message.obj = msg;
							message.what = SERVICE_ERROR_CODE;
							handler.sendMessage(message);
						}

					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示选择对话框
	 */
	private void showPickDialog(String title) {
		PickImageDialogHelper.showPickDialog(this, title);
	}

	/**
	 * 选择图片之后回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 如果是直接从相册获取
		case PickImageDialogHelper.REQUEST_GALLERY:
			try {
				// If the gallery returns no data, getData on null throws a NullPointerException,
				// which is caught, and no crop is started.
				Uri uri = data.getData();
				PickImageDialogHelper.startPhotoZoom(this, uri);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		// 如果是调用相机拍照时
		case PickImageDialogHelper.REQUEST_CAMERA:
			// 没拍照就返回时不裁剪
			if (resultCode != RESULT_OK) {
				break;
			}
			// The camera photo is expected at this fixed path in external storage and is cropped
			// from there.
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/avatarImage.png");
			Uri fromFile = Uri.fromFile(temp);
			PickImageDialogHelper.startPhotoZoom(this, fromFile);
			break;
		// 取得裁剪后的图片
		case PickImageDialogHelper.REQUEST_CROP:
			// A crop that returns no Intent is ignored, leaving the current image unchanged.
			if (data != null) {
				setPicToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 选择图片之后显示及保存
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// The cropped bitmap is read from the "data" extra.
			Bitmap photo = extras.getParcelable("data");
			Logger.getLogger().i("上传的图片大小=" + photo.getByteCount());
			// For example, a 400 by 400 bitmap at 4 bytes per pixel is 640000 bytes and passes,
			// while 600 by 600 is 1440000 bytes and is rejected.
			if (!checkImgSize(photo.getByteCount())) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_65),
						Toast.LENGTH_SHORT).show();
				return;
			}
			Drawable drawable = new BitmapDrawable(null, photo);
			// Each image is saved under its own fixed file name, so picking again replaces the
			// earlier path.
			if (flag == 1) {
				companyLogoUrl = FileUtils.saveFile(getApplicationContext(),
						"comlogo.jpg", photo);
				iv_companyLogo.setImageDrawable(drawable);
			} else if (flag == 2) {
				companyLicenceUrl = FileUtils.saveFile(getApplicationContext(),
						"addlicence.jpg", photo);
				iv_companyLicence.setImageDrawable(drawable);
			}
		}
	}

	/**
	 * 主营商品的选择
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String name = buttonView.getText().toString();
		if (isChecked) {
			// Unchecking removes one occurrence of the name by value.
			goodsClassListName.add(name);
		} else {
			goodsClassListName.remove(name);
		}
	}

	/**
	 * 检查图片的大小
	 * 
	 * @param size
	 *            bytecount
	 * @return boolean
	 */
	private boolean checkImgSize(int size) {
		// The limit is inclusive, so exactly MAX_SIZE bytes is accepted.
		if (size <= MAX_SIZE) {
			return true;
		}
		return false;
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message dismisses the upload progress dialog before it is handled.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case APPLY_SUCCESS:// 申请成功
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_39), Toast.LENGTH_SHORT)
						.show();
				loadUI(MyZoneActivity.class);
				// Finishing closes this step after the next screen is loaded.
				finish();
				break;
			case APPLY_FAILURE:// 申请失败
				if (msg.obj == null) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.message_info_40),
							Toast.LENGTH_SHORT).show();
					return;
				}
				String statu = msg.obj.toString();
				// Only status "1065" has its own message; any other status uses the generic
				// failure text.
				if ("1065".equals(statu)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.message_info_47),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.message_info_40),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case SERVICE_ERROR_CODE:
				// obj is always the non-null String set in the worker's catch block.
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
