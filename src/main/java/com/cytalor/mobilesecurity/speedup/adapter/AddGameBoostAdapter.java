/*
 * Adapter for a list of apps, each row with an icon, a name and an add button. Pressing add stores
 * that app through SQLGameBoostImpl, removes it from the list and redraws, so the list keeps only
 * apps not yet added. The list is the same object the caller passed in, so the caller sees the
 * removals too. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.cytalor.mobilesecurity.speedup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.db.SQLGameBoostImpl;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.util.ArrayList;

public class AddGameBoostAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AppPackageInfo> datas;
	private ViewHolder holder;
	private SQLGameBoostImpl impl;

	public AddGameBoostAdapter(Context context,
			ArrayList<AppPackageInfo> datas) {
		super();
		this.context = context;
		this.datas = datas;
		impl = new SQLGameBoostImpl(context);
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return datas != null ? datas.size() : 0;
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
		}
		// Icon and name are looked up from the package name on every bind rather than taken from
		// the item.
		holder.icon.setImageDrawable(ToolUtils.getAppIcon(context, datas.get(position).getPackageName()));
		holder.name.setText(ToolUtils.getAppName(context, datas.get(position).getPackageName()));
		holder.addList.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//将应用添加到数据库
				impl.add(datas.get(position));
				//将应用从集合中删除
				datas.remove(position);
				// Redraws so that rows after the removed one shift up and are bound again with
				// their new positions.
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
