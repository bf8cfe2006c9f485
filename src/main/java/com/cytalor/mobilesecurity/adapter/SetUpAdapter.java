/*
 * Fills a settings list with one row per string in items, each row a label plus a check box backed
 * by preferences. With type 1 the rows form a single choice: the row equal to value is checked and
 * shown in blue, and choosing a row stores its text under key and notifies the SettingClick
 * listener. Any other type treats each row as its own toggle, saved as a boolean under key
 * followed by the row's text.
 */
package com.cytalor.mobilesecurity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.listener.SettingClick;
import com.cytalor.mobilesecurity.preference.PreferenceHelper;

public class SetUpAdapter extends BaseAdapter {

	private Context context;
	private String[] items;
	private String key;
	private String value;
	private SettingClick click;
	private ViewHolder holder;
	private int type;
	/**
	 * Becomes true once a check box is touched, and is passed to the listener when a type 1 choice
	 * changes through the box.
	 */
	private boolean isTouchCheckBox;

	public SetUpAdapter(Context context, String[] items, String key,
			String value, SettingClick click, int type) {
		this.context = context;
		this.items = items;
		this.key = key;
		this.value = value;
		this.click = click;
		this.type = type;
	}

	@Override
	public int getCount() {
		return items != null ? items.length : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tc_dialog_list, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.tc_dialog_list_name);
			holder.box = (CheckBox) convertView
					.findViewById(R.id.tc_dialog_list_box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row may still be blue from being the selected type 1 row, so its label
			// colour is reset before the selection check.
			holder.name.setTextColor(context.getResources().getColor(
					R.color.tc_appname));
		}
		holder.name.setText(items[position]);
		// A recycled row's box still holds the listener of its old position; it is set anew below.
		holder.box.setOnCheckedChangeListener(null);
		if (type == 1) {
			if (items[position].equals(value)) {
				holder.name.setTextColor(context.getResources().getColor(
						R.color.tc_lgnore_list_blue));
				holder.box.setChecked(true);
			} else {
				holder.box.setChecked(false);
			}
		} else {
			holder.box.setChecked(false);
			// Only an entry equal to this row's text can match, so the row ends up checked when
			// the flag under key plus its own text is true; a missing flag reads as false.
			for (int i = 0; i < items.length; i++) {
				if (PreferenceHelper.getContent(context, key + items[i], false)
						&& items[position].equals(items[i])) {
					holder.box.setChecked(true);
				}
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking a type 1 row saves its text and reports true. In the other mode the
				// click only checks the box, and the box's listener then saves the flag. The box
				// is reached through the clicked row's tag, because the holder field points at
				// whichever row was bound last.
				if (type == 1) {
					PreferenceHelper.setContent(context, key, items[position]);
					click.settingClick(true);
				} else {
					((ViewHolder) v.getTag()).box.setChecked(true);
				}
			}
		});
		holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (type == 1) {
					PreferenceHelper.setContent(context, key, items[position]);
					click.settingClick(isTouchCheckBox);
				} else {
					PreferenceHelper.setContent(context, key + items[position],
							isChecked);
				}
			}
		});
		holder.box.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isTouchCheckBox = true;
				return false;
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView name;
		CheckBox box;
	}

}
