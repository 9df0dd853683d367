/*
 * Edits one receiver address taken from the "address" intent extra, or a new empty one, and keeps
 * it in the shared address field that every handler reads or changes. Each field shows as a
 * tappable text row; onClick swaps it for an EditText, and onFocusChange copies the trimmed text
 * back and swaps it back when focus leaves. Picking an area opens the area chooser, whose result
 * comes back through onNewIntent. Save checks the phone and address, writes the fields into
 * address and updates it on a worker thread; delete does the same by address id. Both post MODIFY,
 * DELETE or ERROR to handler, which shows a toast on the main thread and closes the screen on
 * success.
 */
package com.pritaria.buy.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.R;
import com.pritaria.buy.bean.ReceiverAddress;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.service.IAreaService;
import com.pritaria.buy.service.IUserService;
import com.pritaria.buy.service.impl.AreaServiceImpl;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.StringUtils;

/**
 * 修改地址
 *
 */
public class ModifiedAddressActivity extends BaseActivity implements OnFocusChangeListener{
	private EditText et_name, et_phone, et_address;
	private TextView tv_name, tv_phone, tv_area, tv_address;
	private LinearLayout ll_name, ll_phone, ll_address,ll_area;
	private CheckBox default_cb;
	/**
	 * Display text of the area chosen last, set from the extra in onNewIntent.
	 */
	private String areaString;
	private IUserService userService;
	/**
	 * Edited in place: save writes the form values into it before the worker thread uploads it,
	 * and onNewIntent replaces its area.
	 */
	private ReceiverAddress address;
	/**
	 * Message codes for handler; MODIFY and DELETE mean success, and ERROR carries the exception
	 * text in obj.
	 */
	private static final int MODIFY = 0x0;
	private static final int DELETE = 0x1;
	private static final int ERROR = 0x2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifiedaddress);
		initHeader(getString(R.string.modifiedaddress));
		Intent intent=getIntent();
		if(intent!=null){
			Object objAddress = intent.getSerializableExtra("address");
			if(objAddress!=null){
				address=(ReceiverAddress)objAddress;
				Area area = address.getArea();
				// Reloads the area by id, so the address holds the area service's record rather
				// than the one deserialized from the extra; initWedgit then shows its name.
				IAreaService areaService = new AreaServiceImpl(getApplicationContext());
				area = areaService.getAreaById(area.getId());
				address.setArea(area);
			}else{
				// Without an address extra, editing starts from a blank ReceiverAddress.
				address= new ReceiverAddress();
			}
		}
		
		// Must run after address is set, because it fills every field from it.
		initWedgit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Called when an intent is delivered to this running instance. Here "address" is the
		// chosen area's display text, not a serialized address, and "marea" is the Area that the
		// next save will use.
		super.onNewIntent(intent);
		areaString = intent.getStringExtra("address");
		Area area = (Area) intent.getSerializableExtra("marea");
		address.setArea(area);
		tv_area.setText(areaString);
	}

	/**
	 * 初始化控件
	 */
	private void initWedgit() {
		// Each editable field has three views: the LinearLayout row that starts editing on click,
		// the EditText, and the TextView that shows the value.
		ll_name=(LinearLayout) findViewById(R.id.modifedaddress_name_ll);
		ll_name.setOnClickListener(this);
		et_name=(EditText) findViewById(R.id.modifedaddress_name_et);
		et_name.setOnFocusChangeListener(this);
		tv_name=(TextView) findViewById(R.id.modifedaddress_name_text);
		
		ll_phone=(LinearLayout) findViewById(R.id.modifedaddress_phone_ll);
		ll_phone.setOnClickListener(this);
		et_phone=(EditText) findViewById(R.id.modifedaddress_phone_et);
		et_phone.setOnFocusChangeListener(this);
		tv_phone=(TextView) findViewById(R.id.modifedaddress_phone_text);
		
		ll_area=(LinearLayout) findViewById(R.id.modifedaddress_area_ll);
		ll_area.setOnClickListener(this);
		tv_area = (TextView) findViewById(R.id.modifedaddress_area_text);
		
		ll_address=(LinearLayout) findViewById(R.id.modifedaddress_address_ll);
		ll_address.setOnClickListener(this);
		et_address=(EditText) findViewById(R.id.modifedaddress_address_et);
		tv_address=(TextView) findViewById(R.id.modifedaddress_address_text);
		et_address.setOnFocusChangeListener(this);
		
		// The EditText and the TextView start with the same value, so the field shows the current
		// value whichever of the two is visible.
		et_name.setText(address.getReceiverPersonName());
		tv_name.setText(address.getReceiverPersonName());
		tv_area.setText(address.getArea().getName());
		et_phone.setText(address.getPhone());
		tv_phone.setText(address.getPhone());
		et_address.setText(address.getAddress());
		tv_address.setText(address.getAddress());
		
		
		default_cb=(CheckBox) findViewById(R.id.modifedaddress_default_checkbox);
		//默认地址无需修改，默认地址checkbox则不显示，非默认地址则显示
		if(!address.isDefault()){
			default_cb.setVisibility(View.VISIBLE);
		}
		//保存按钮
		findViewById(R.id.address_save).setOnClickListener(this);
		//删除按钮
		findViewById(R.id.address_delete).setOnClickListener(this);
	}

	/**
	 * EditText OnFocusChangeListener
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus puts the trimmed text into the TextView and shows the row again. The
		// address object is only updated when the user saves.
		switch (v.getId()) {
		case R.id.modifedaddress_name_et:
			if(!hasFocus){
				et_name.setVisibility(View.GONE);
				ll_name.setVisibility(View.VISIBLE);
				tv_name.setText(et_name.getText().toString().trim());
			}
			if (hasFocus) {
				et_name.setSelectAllOnFocus(true);
			}
			break;
		case R.id.modifedaddress_phone_et:
			if(!hasFocus){
				et_phone.setVisibility(View.GONE);
				ll_phone.setVisibility(View.VISIBLE);
				tv_phone.setText(et_phone.getText().toString().trim());
			}
			if (hasFocus) {
				et_phone.setSelectAllOnFocus(true);
			}
			break;
		case R.id.modifedaddress_address_et:
			if(!hasFocus){
				et_address.setVisibility(View.GONE);
				ll_address.setVisibility(View.VISIBLE);
				tv_address.setText(et_address.getText().toString().trim());
			}
			if (hasFocus) {
				et_address.setSelectAllOnFocus(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handler runs first for every click.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.modifedaddress_name_ll:
			et_name.setVisibility(View.VISIBLE);
			ll_name.setVisibility(View.GONE);
			// Making the box focusable, including in touch mode, lets requestFocus move focus to
			// it, and this brings up editing straight away.
			et_name.setFocusable(true);
			et_name.setFocusableInTouchMode(true);
			et_name.requestFocus();
			break;
		case R.id.modifedaddress_phone_ll:
			et_phone.setVisibility(View.VISIBLE);
			ll_phone.setVisibility(View.GONE);
			et_phone.setFocusable(true);
			et_phone.setFocusableInTouchMode(true);
			et_phone.requestFocus();
			break;
		case R.id.modifedaddress_area_ll:
			// Passes this class under "from" to the chooser; the chosen area returns through
			// onNewIntent.
			loadUI(AddressChooseActivity.class, "from",ModifiedAddressActivity.class);
			break;
		case R.id.modifedaddress_address_ll:
			et_address.setVisibility(View.VISIBLE);
			ll_address.setVisibility(View.GONE);
			et_address.setFocusable(true);
			et_address.setFocusableInTouchMode(true);
			et_address.requestFocus();
			break;
		case R.id.address_save:
			String phone = et_phone.getText().toString().trim();
			//检查手机号码
			if (!StringUtils.isMobileNO(phone)) {
				// When the phone is invalid, both views go back to the stored phone and the save
				// stops, so address is left unchanged.
				tv_phone.setText(address.getPhone());
				et_phone.setText(address.getPhone());
				Toast.makeText(getApplicationContext(),getString(R.string.message_info_2), Toast.LENGTH_SHORT).show();
				break;
			}
			//检查地址
			String addressString = et_address.getText().toString().trim();
			// The address must be at least 6 characters after trimming, e.g. "Rm 12" (5) is
			// rejected; unlike the phone, the text is kept for correction.
			if(addressString.length() < 6){
				Toast.makeText(getApplicationContext(), getString(R.string.message_info_5), Toast.LENGTH_SHORT).show();
				break;
			}
			
			
			// The receiver name is not validated and may be empty.
			String receiverName = et_name.getText().toString().trim();
			address.setPhone(phone);
			address.setReceiverPersonName(receiverName);
			address.setAddress(addressString);
			//是否设置为默认（默认地址的checkbox不显示，仍是默认地址）
			boolean isDefault=address.isDefault() || default_cb.isChecked();
			address.setDefault(isDefault);
			// The network update runs off the main thread, and its result returns only through
			// handler.
			new Thread(new Runnable() {
				public void run() {
					userService=new UserServiceImpl(getApplicationContext());
					try {
						boolean isModify = userService.updateReceiveProAdd(address, sessionId, "111111");
						// A false result sends no message, so the screen stays open with no toast.
						if(isModify){
							handler.sendEmptyMessage(MODIFY);
						}
					} catch (Exception e) {
						Logger.getLogger().e("修改地址出错", e);
						Message msg = new Message();
						// Appending "" turns a null exception message into the text "null", so the
						// toast always has a string.
						msg.obj = e.getMessage() + "";
						msg.what = ERROR;
						handler.sendMessage(msg);
					}
				}
			}).start();
			break;
		case R.id.address_delete:
			deleteAddress();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Created in a field initializer while the activity is being constructed on the main thread,
	 * so handleMessage runs there, where toasts and finish are allowed.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MODIFY:
				Toast.makeText(ModifiedAddressActivity.this, getString(R.string.message_info_22), Toast.LENGTH_SHORT).show();
				finish();
				break;
			case DELETE:
				Toast.makeText(ModifiedAddressActivity.this, getString(R.string.message_info_23), Toast.LENGTH_SHORT).show();
				finish();
				break;
			case ERROR:
				Toast.makeText(ModifiedAddressActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
			
		}
	};
	
	/**
	 * Deletes by the address id on a worker thread and reports back through handler in the same
	 * way as save.
	 */
	private void deleteAddress(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				IUserService userService = new UserServiceImpl(getApplicationContext());
				try {
					boolean isDel = userService.delReceiveProAdd(address.getAddressId(), sessionId, "111111");
					if(isDel){
						handler.sendEmptyMessage(DELETE);
					}
				} catch (Exception e) {
					Logger.getLogger().e("删除地址出错", e);
					Message msg = new Message();
					msg.obj = e.getMessage() + "";
					msg.what = ERROR;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	
}
