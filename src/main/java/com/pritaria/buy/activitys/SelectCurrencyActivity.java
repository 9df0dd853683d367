/*
 * Shows the available currencies and saves the one the user picks. onCreate opens a progress
 * dialog and loads the list through newThread; the handler then builds one row per currency, or
 * shows a toast and closes if the load fails. The row whose id matches the stored currency starts
 * out selected. Tapping a row's button stores that currency if it differs, then closes the screen.
 */
package com.pritaria.buy.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaria.buy.R;
import com.pritaria.buy.bean.Currency;
import com.pritaria.buy.service.ICurrencyService;
import com.pritaria.buy.service.impl.CurrencyServiceImpl;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectCurrencyActivity extends BaseActivity {

	private ProgressDialog pd;
	private ICurrencyService service;
	private static final int OK = 0x0001;

	private Currency oldCurrency;
	private List<Currency> currencyList = new ArrayList<Currency>();
	/**
	 * Overrides dispatchMessage rather than handleMessage, so super runs the default handling
	 * first and the switch below runs after it, on the UI thread.
	 */
	final Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case OK:
				initData();
				break;
			case SERVICE_ERROR_CODE:
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_info_86), Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 不显示系统的标题栏
		setContentView(R.layout.activity_select_currency);
		service = new CurrencyServiceImpl(getApplicationContext());
		pd = ProgressDialog
				.show(this, null, getString(R.string.dialog_msg_info_2));
		pd.show();
		oldCurrency = ShareHelper.getCurrency(getApplicationContext());
		newThread(new Runnable() {
			public void run() {
				try {
					// The whole field is replaced by the service's list; initData reads it only
					// after OK arrives on the UI thread.
					currencyList = service.getCurrencyList();

					handler.sendEmptyMessage(OK);
				} catch (Exception e) {
					e.printStackTrace();
					// The shared error code closes the screen through the handler once the toast
					// is shown.
					handler.sendEmptyMessage(SERVICE_ERROR_CODE);
				}
			}
		});
	}

	void initData() {
		LinearLayout view = (LinearLayout) findViewById(R.id.currency_item_contains);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// Adds one row per currency, in list order, into the container.
		for (int i = 0; i < currencyList.size(); i++) {
			View itemView = createItemView(currencyList.get(i), i);
			view.addView(itemView, layoutParams);
		}

	}

	private Button currentButton;

	private View createItemView(Currency currency, int index) {
		View view = inflater.inflate(R.layout.item_select_currency, null);
		TextView tv = (TextView) view.findViewById(R.id.current_name_tv);
		tv.setText(new StringBuilder(String.valueOf(currency.getCurname())).append("\t|\t")
				.append(currency.getMark()).toString());
		Button bt = (Button) view.findViewById(R.id.currency_bt);
		bt.setTag(currency);
		// Marks the stored currency's button as selected and remembers it, so a later pick can
		// clear it.
		if (currency.getId() == oldCurrency.getId()) {
			bt.setSelected(true);
			currentButton = bt;
		}
		// Every row button goes to this activity's onClick, which checks for a Button and reads
		// the currency from its tag.
		bt.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Logger.getLogger().i("点击了按钮.....................");
		if (v instanceof Button) {
			try {
				Button bt = (Button) v;
				Currency currency = (Currency) bt.getTag();
				Logger.getLogger().i("当前=" + currency);
				Logger.getLogger().i("老的=" + oldCurrency);
				// Picking the currency already stored saves nothing, but the screen still closes.
				if (currency.getId() != oldCurrency.getId()) {
					if (currentButton != null) {
						currentButton.setSelected(false);
					}
					bt.setSelected(true);
					ShareHelper.setCurrency(getApplicationContext(), currency);
				}
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
