/*
 * Shows a dialog listing route modes and reports the tapped one through NaviClickCallBack. create
 * inflates the layout, loads the display names from the naviName string array and fills a ListView
 * through NaviAdapter. Tapping row N passes models[N] to the callback and then cancels the dialog.
 * Names and modes are matched by position, so the string array needs at least as many entries as
 * models has.
 */
package com.pritaria.buy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.pritaria.buy.R;

public class NaviDialog {

	private Context context;

	private LayoutInflater inflater;

	private String[] naviNames;

	private AlertDialog alertDialog = null;

	/**
	 * The order here decides which value each row sends to the callback, and it must match the
	 * order of the naviName strings.
	 */
	int[] models = {
			AMapNavi.DrivingDefault,
			AMapNavi.DrivingSaveMoney,
			AMapNavi.DrivingShortDistance,
			AMapNavi.DrivingNoExpressways,
			AMapNavi.DrivingFastestTime,
			AMapNavi.DrivingAvoidCongestion
	};

	public NaviDialog(Context context) {
		this.context = context;

		this.inflater = LayoutInflater.from(context);
	}

	public AlertDialog create(final NaviClickCallBack callBack) {
		View view = inflater.inflate(R.layout.dialog_navi, null);

		// This is set here rather than in the constructor, so getView only works once create has
		// run.
		naviNames = context.getResources().getStringArray(R.array.naviName);

		alertDialog = new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher)
				.setTitle(context.getString(R.string.dialog_msg_info_22))
				.setView(view)
				.create();

		ListView listView = (ListView) view.findViewById(R.id.navi_lv);
		NaviAdapter adapter = new NaviAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes models directly: tapping the third row passes
				// AMapNavi.DrivingShortDistance.
				callBack.execute(models[position]);

				// The dialog is closed only after the callback returns.
				if(alertDialog != null && alertDialog.isShowing()) {
					alertDialog.cancel();
				}
			}
		});

		return alertDialog;
	}

	final class NaviAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count comes from models, so a naviName array shorter than six entries would
			// make getView read past its end.
			return models.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A recycled row already carries its Holder in its tag, so the lookup is skipped.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_setting, null);
				holder = new Holder();
				convertView.setTag(holder);

				holder.name_tv = (TextView) convertView.findViewById(R.id.setting_item_tv_left);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.name_tv.setText(naviNames[position]);

			return convertView;
		}

		class Holder {
			TextView name_tv;
		}

	}

	public interface NaviClickCallBack {

		void execute(int model);

	}

}
