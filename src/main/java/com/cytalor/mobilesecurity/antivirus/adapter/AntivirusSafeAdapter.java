/*
 * Binds installed-app entries into rows with an icon, the app name and the entry's system value.
 * Icon and name are looked up by package name through ToolUtils. A ViewHolder stored in each row's
 * tag avoids repeated findViewById calls on recycled views.
 */
package com.cytalor.mobilesecurity.antivirus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.util.ArrayList;

public class AntivirusSafeAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<AppPackageInfo> appList;
	public AntivirusSafeAdapter(Context context,ArrayList<AppPackageInfo> appList){
		this.context=context;
		this.appList=appList;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return appList!=null?appList.size():0;
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewgroup) {
		ViewHolder holder=null;
		if(view==null){
			// Inflated with a null parent, so the root's layout parameters are not resolved
			// against the list.
			view=LayoutInflater.from(context).inflate(R.layout.tc_antivirus_safe_item, null);
			holder=new ViewHolder();
			holder.icon=(ImageView)view.findViewById(R.id.tc_antivirus_icon);
			holder.appname=(TextView)view.findViewById(R.id.tc_antivirus_appname);
			holder.appcontent=(TextView)view.findViewById(R.id.tc_antivirus_appcontent);
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		
		AppPackageInfo info=appList.get(pos);
		holder.appname.setText(ToolUtils.getAppName(context, info.getPackageName()));
		// Shows whatever getIsSystem returns for this entry.
		holder.appcontent.setText(info.getIsSystem());
		holder.icon.setImageDrawable(ToolUtils.getAppIcon(context, info.getPackageName()));
		
		
		return view;
	}
	
	
	class ViewHolder{
		ImageView icon;
		TextView appname;
		TextView appcontent;
		TextView safe;
	}

}
