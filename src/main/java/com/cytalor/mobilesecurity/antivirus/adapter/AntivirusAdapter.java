/*
 * Turns a list of timeline entries into rows showing a type icon, a title, content and a relative
 * time. Inflated rows are reused through a ViewHolder kept in each view's tag. Rows are addressed
 * by position only, since getItem and getItemId return fixed values.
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
import com.cytalor.mobilesecurity.bean.TimeLineAppBean;
import com.cytalor.mobilesecurity.utils.TimeUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.util.ArrayList;

public class AntivirusAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<TimeLineAppBean> list;
	/**
	 * Shared across calls; each getView points it at the holder of the row being bound before
	 * writing to it.
	 */
	private ViewHolder holder;
	public AntivirusAdapter(Context context,ArrayList<TimeLineAppBean> list){
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return list!=null?list.size():0;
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
		if(view==null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.tc_antivirus_item, null);
			holder = new ViewHolder();
			holder.icon=(ImageView)view.findViewById(R.id.tc_icon);
			holder.name=(TextView)view.findViewById(R.id.tc_packagename);
			holder.time=(TextView)view.findViewById(R.id.tc_time);
			holder.content=(TextView)view.findViewById(R.id.tc_content);
			view.setTag(holder);
		}else
		{
			holder = (ViewHolder)view.getTag();
		}
		TimeLineAppBean info = list.get(pos);
		if(info!=null)
		{
			// Types 1, 2 and 3 each pick one icon; other values set none here.
			if(info.getType()==1)
			{
				holder.icon.setImageResource(R.drawable.tc_img_security_scanned);
			}else if(info.getType()==2)
			{
				holder.icon.setImageResource(R.drawable.tc_img_security_newapp);
			}else if(info.getType()==3)
			{
				holder.icon.setImageResource(R.drawable.tc_img_security_update);
			}
			holder.name.setText(info.getTitle());
			holder.content.setText(info.getContent());
			// The time text is the difference between the entry's stored time and now, with the
			// current millis passed as a string. setTextSize gets that same text and the index of
			// its first line break, which is -1 when there is none.
			holder.time.setText(TimeUtils.dateDiff(info.getTime(),String.valueOf(System.currentTimeMillis())));
			ToolUtils.setTextSize(context,holder.time,TimeUtils.dateDiff(info.getTime(),String.valueOf(System.currentTimeMillis())),TimeUtils.dateDiff(info.getTime(),String.valueOf(System.currentTimeMillis())).indexOf("\n"));
		}
		return view;
	}

	
	class ViewHolder{
		ImageView icon;
		TextView name;
		TextView time;
		TextView content;
	}
}
