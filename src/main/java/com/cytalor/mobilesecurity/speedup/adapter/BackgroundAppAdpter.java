/*
 * Adapter for a checkable list of CleanUpInfo entries, showing a rounded app icon, the app name
 * and its formatted used size. The check state lives in each entry's ischeck flag. Binding copies
 * that flag to the checkbox, and a tap flips the flag and reports the row position, the new state
 * and the checkbox to the SpeedCheckChange given at construction.
 */
package com.cytalor.mobilesecurity.speedup.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.CleanUpInfo;
import com.cytalor.mobilesecurity.listener.SpeedCheckChange;
import com.cytalor.mobilesecurity.utils.BitmapUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAppAdpter extends BaseAdapter {
	private List<CleanUpInfo> list = new ArrayList<CleanUpInfo>();
	private LayoutInflater inflater;
	private Context context;
	private SpeedCheckChange speedCheckChange;

	public BackgroundAppAdpter(List<CleanUpInfo> list, Context context,
			SpeedCheckChange speedCheckChange) {
		super();
		this.list = list;
		this.context = context;
		this.speedCheckChange = speedCheckChange;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.tc_list_item, null);
			holder = new ViewHolder();
			holder.imgage = (ImageView) convertView
					.findViewById(R.id.img_icon);
			holder.text = (TextView) convertView.findViewById(R.id.tv_appname);
			holder.size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.box = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.box.setChecked(true);
		}
		CleanUpInfo info = list.get(position);
		 // The app icon must be a BitmapDrawable or this cast throws; its bitmap is passed to
		 // getRoundedCornerBitmap with 2.0f.
		 holder.imgage.setImageBitmap(BitmapUtils.getRoundedCornerBitmap((((BitmapDrawable)ToolUtils.getAppIcon(context, info.getPackagename())).getBitmap()),2.0f)); 
		holder.text.setText(ToolUtils.getAppName(context,info.getPackagename()));
		holder.size.setText( "" + ToolUtils.formatSize(context, info.getUsed()));
		// The checkbox takes its state from the entry, so a recycled row does not keep the
		// previous entry's tick.
		holder.box.setChecked(list.get(position).isIscheck());
		holder.box.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time this runs the CheckBox has already toggled itself, so only the model
				// flag and the listener need updating; the listener receives the new value.
				if (list.get(position).isIscheck() == true) {
					list.get(position).setIscheck(false);
					speedCheckChange.setCheckChanger(position, false,
							holder.box);
				} else {
					list.get(position).setIscheck(true);
					speedCheckChange.setCheckChanger(position, true,
							holder.box);
				}
			}
		});

		return convertView;
	}
}
