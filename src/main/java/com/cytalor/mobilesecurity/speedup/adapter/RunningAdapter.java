/*
 * Adapter listing CleanUpInfo entries, each with an icon, a name and an add button. Pressing add
 * stores the entry through SQLImpl, broadcasts it with action com.cytalor.speedwhitelistchange and
 * sets the entry's click flag. That flag then drives binding, so the row shows a disabled added
 * button. Entries stay in the list after being added, and rows are recycled through a ViewHolder
 * kept in the row tag.
 */
package com.cytalor.mobilesecurity.speedup.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.CleanUpInfo;
import com.cytalor.mobilesecurity.db.SQLImpl;
import com.cytalor.mobilesecurity.utils.BitmapUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.util.ArrayList;

public class RunningAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CleanUpInfo> list;
	/**
	 * Shared across calls and reassigned on each getView, so it refers only to the row being bound
	 * at that moment.
	 */
	private ViewHolder holder;
	private SQLImpl impl;

	public RunningAdapter(Context context, ArrayList<CleanUpInfo> list) {
		super();
		this.context = context;
		this.list = list;
		impl = new SQLImpl(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
					R.layout.tc_add_white_item, null);// 为Adapter加载指定ItemLayout；
			holder = new ViewHolder();// 确定在ListItem中都有哪些需要控制的控件，并确定到ViewHolder中；
			holder.icon = (ImageView) convertView
					.findViewById(R.id.add_white_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.add_white_name);
			holder.addList = (TextView) convertView
					.findViewById(R.id.add_white_btn);

			convertView.setTag(holder);// 将ViewHolder中的数据对象绑定到ListItem；
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A reused row gets its button text, enabled state and colours back to "add". The added
			// state is applied below from the item's own flag.
			holder.addList.setEnabled(true);
			holder.addList.setText(R.string.tc_add);
			holder.addList.setTextColor(context.getResources().getColor(R.color.tc_white));
			holder.addList.setBackgroundResource(R.color.tc_blue_01);
		}
		
		// A clicked entry gets a disabled button with the added text, the tc_appcontent colour and
		// the tc_ignore_btn_enable background, so it cannot be added twice from this row.
		if (list.get(position).isClick()) {
			holder.addList.setEnabled(false);
			holder.addList.setText(R.string.tc_added);
			holder.addList.setTextColor(context.getResources().getColor(
					R.color.tc_appcontent));
			holder.addList.setBackgroundResource(R.drawable.tc_ignore_btn_enable);
		}
		// The icon must be a BitmapDrawable for this cast to succeed; its bitmap is passed to
		// getRoundedCornerBitmap with 2.0f.
		holder.icon.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(
				(((BitmapDrawable) ToolUtils.getAppIcon(context, list.get(position).getPackagename())).getBitmap()), 2.0f));

		holder.name
				.setText(ToolUtils.getAppName(context, list.get(position).getPackagename()));
		holder.addList.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 将应用添加到数据库
				impl.add(list.get(position));
				CleanUpInfo info = list.get(position);
				Intent it = new Intent();
				// Receivers of action "com.cytalor.speedwhitelistchange" read the added CleanUpInfo
				// under this key, sent as a Serializable CleanUpInfo.
				it.putExtra("com.cytalor.speedwhitelistchange.name", info);
				it.setAction("com.cytalor.speedwhitelistchange");
				context.sendBroadcast(it);
				// The flag is set before notifyDataSetChanged so that the rebind finds it and
				// switches this row to the added state.
				list.get(position).setClick(true);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * 缓存列表项中的控件
	 */
	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView addList;
	}
}
