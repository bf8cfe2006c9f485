/*
 * Feeds five menu rows from a fixed array of string resources. getCount, getItem and getView all
 * index that same array, so a row's position is its index there and also its id.
 */
package com.cytalor.mobilesecurity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the main screen's menu, in the order MainActivity.onItemClick expects: settings,
 * update, feedback and two links.
 */
public class MainMenuAdapter extends BaseAdapter {

	/**
	 * Adding or moving an entry only needs this array, because the count, the item text and the
	 * row view all come from it.
	 */
	private static final int[] ITEMS = { R.string.tc_menu_settings,
			R.string.tc_menu_update, R.string.tc_menu_feedback,
			R.string.tc_menu_rate, R.string.tc_menu_more };

	private Context context;

	public MainMenuAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return ITEMS.length;
	}

	@Override
	public Object getItem(int position) {
		return context.getString(ITEMS[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. A fresh row is inflated with attachToRoot false so that
		// the list attaches it itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tc_main_menu_item, parent, false);
		}
		TextView name = (TextView) convertView
				.findViewById(R.id.tc_main_menu_name);
		// setText takes the resource id directly, so the row text follows the current locale.
		name.setText(ITEMS[position]);
		return convertView;
	}
}
