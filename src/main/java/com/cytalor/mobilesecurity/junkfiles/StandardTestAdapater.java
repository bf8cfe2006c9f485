/*
 * Binds a two-level junk-file list: group rows come from the groups list, and each group's
 * children come from the datas map, looked up by the group's name, so every group name must be a
 * key in datas. The kind of child is fixed by the group's position: positions 0 and 1 hold
 * AppInfo, 2 holds AppPackageInfo and 3 holds FileInfo. Group and child rows reuse recycled views
 * through holder objects kept in each view's tag. Two click listeners set from outside are
 * attached to the state buttons, and each button's tag tells its listener which group or child was
 * tapped.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppInfo;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.bean.FileInfo;
import com.cytalor.mobilesecurity.bean.GroupInfo;
import com.cytalor.mobilesecurity.utils.BitmapUtils;
import com.cytalor.mobilesecurity.utils.CreateFontUtils;
import com.cytalor.mobilesecurity.utils.FileToolUtils;

import java.util.List;
import java.util.Map;

public class StandardTestAdapater extends BaseExpandableListAdapter implements
		IJunkFilesWhat {
	/**
	 * Group rows in display order; the last group is drawn without its size and selection button.
	 */
	private List<GroupInfo> groups;
	/**
	 * Children of each group keyed by group name; each list must hold the element type that its
	 * group's position expects in getChildView.
	 */
	private Map<String,List<?>> datas;
	private Context context;
	/**
	 * Listener for a child's state button; it receives the button, whose tag is an Item holding
	 * both positions. It only reaches rows bound after it is set.
	 */
	private OnClickListener groupItemOnCickListener;
	/**
	 * Listener for a group's state button; the button's tag is the group position as an Integer.
	 */
	private OnClickListener groupOnClickListener;

	public StandardTestAdapater(Context ctx,List<GroupInfo> groups,Map<String,List<?>> datas){
		this.context=ctx;
		this.groups=groups;
		this.datas=datas;
	}
	
	@Override
	public int getGroupType(int groupPosition) {
		return super.getGroupType(groupPosition);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Resolves the child in two steps, position to group name and then name to list, so a
		// group whose name is not in datas has no list here.
		return datas.get(groups.get(groupPosition).getName()).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition ;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		GroupItemHolder holder;
		// New row: inflate it once and cache its child views in a holder so later binds skip
		// findViewById.
		if(convertView==null){
			holder=new GroupItemHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.tc_layout_junkfiles_group_item, null);
			holder.layout=convertView.findViewById(R.id.item_bg);
			holder.icon=(ImageView) convertView.findViewById(R.id.item_icon);
			holder.text=(TextView) convertView.findViewById(R.id.item_text);
			holder.size=(TextView) convertView.findViewById(R.id.item_size);
			holder.btn=(ImageView) convertView.findViewById(R.id.item_state);
			convertView.setTag(holder);
		} else {
			holder=(GroupItemHolder) convertView.getTag();
		}
		
		// A fresh Item is tagged on every bind, so a recycled button reports the row it now shows
		// rather than the one it was first built for.
		if(groupItemOnCickListener!=null){
			Item item=new Item();
			item.groupsPosition=groupPosition;
			item.childPosition=childPosition;
			holder.btn.setTag(item);
			holder.btn.setOnClickListener(groupItemOnCickListener);
		}
		
		Bitmap bitmap=null;
		switch (groupPosition) {
		case 0:
		case 1:{
			// Both app groups share this branch and differ only in the size shown: used size for
			// group 0, cache size for group 1.
			AppInfo appInfo=(AppInfo) datas.get(groups.get(groupPosition).getName()).get(childPosition);
			bitmap=BitmapUtils.getRoundedCornerBitmap(context, appInfo.getIcon(),2f);
			holder.text.setText(appInfo.getName());
			if(groupPosition==0){
				holder.size.setText(FileToolUtils.formatFileSize(appInfo.getUsedSize()));
			} else if(groupPosition==1){
				holder.size.setText(FileToolUtils.formatFileSize(appInfo.getCacheSize()));
			}
			
			if(appInfo.isCheck()){
				holder.btn.setImageResource(R.drawable.tc_junkfile_item_state_click);
			} else {
				holder.btn.setImageResource(R.drawable.tc_junkfile_item_state);
			}
			}break;
		case 2:
			AppPackageInfo app=(AppPackageInfo) datas.get(groups.get(groupPosition).getName()).get(childPosition);
			// Packages without an icon fall back to the launcher icon.
			if(app.getAppIcon()==null){
				bitmap=BitmapUtils.getRoundedCornerBitmap(context, R.drawable.ic_launcher,2f);
			} else {
				bitmap=BitmapUtils.getRoundedCornerBitmap(context, app.getAppIcon(),2f);
			}
			holder.text.setText(app.getAppname());
			holder.size.setText(FileToolUtils.formatFileSize(app.getSize()));
			
			if(app.isChoose()){
				holder.btn.setImageResource(R.drawable.tc_junkfile_item_state_click);
			} else {
				holder.btn.setImageResource(R.drawable.tc_junkfile_item_state);
			}
			break;
		case 3:
			FileInfo file=(FileInfo) datas.get(groups.get(groupPosition).getName()).get(childPosition);
			// Plain files all get the same stock icon and a fixed button image that does not track
			// any check state.
			bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.tc_junkfiles_file_icon_01);
			holder.text.setText(file.getName());
			holder.size.setText(FileToolUtils.formatFileSize(file.getSize()));
			holder.btn.setImageResource(R.drawable.tc_front);
			break;
		}
		
		// bitmap is only assigned for group positions 0 through 3.
		holder.icon.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(bitmap, 2f));
		
		return convertView;
	}
	

	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the same name lookup as getChild, so it needs the same key to be present.
		return datas.get(groups.get(groupPosition).getName()).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.tc_layout_junkfiles_standard_item, null);
			holder=new GroupHolder();
			holder.layout=(RelativeLayout) convertView.findViewById(R.id.item_layout);
			holder.bg=(LinearLayout) convertView.findViewById(R.id.item_bg);
			holder.text=(TextView) convertView.findViewById(R.id.item_text);
			holder.text.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_BOLD));
			holder.size=(TextView) convertView.findViewById(R.id.item_size);
			holder.size.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_LIGHT));
			holder.btn=(ImageView) convertView.findViewById(R.id.item_state);
			convertView.setTag(holder);
		} else {
			holder=(GroupHolder) convertView.getTag();
		}
		
		// Visibility is reset to VISIBLE first because a recycled view may come from the last
		// group, which hid both views.
		holder.btn.setTag(groupPosition);
		holder.size.setVisibility(View.VISIBLE);
		holder.btn.setVisibility(View.VISIBLE);
		if(groupOnClickListener!=null){
			holder.btn.setOnClickListener(groupOnClickListener);
		}
		
		GroupInfo info=groups.get(groupPosition);
		// Background and text colour come from the arrays in IJunkFilesWhat; positions past their
		// end reuse entry 0, so with four entries group 4 takes entry 0.
		int index=groupPosition;
		if(groupPosition>=groups_bg_res_drawables.length){
			index=0;
		}
		holder.bg.setBackgroundResource(groups_bg_res_drawables[index]);
		holder.text.setText(info.getName());
		holder.text.setTextColor(context.getResources().getColor(groups_text_colors[index]));
		holder.size.setText(FileToolUtils.formatFileSize(info.getSize()));
		if(info.isCheck()){
			holder.btn.setImageResource(R.drawable.tc_junkfiles_group_selected_state_click);
		} else {
			holder.btn.setImageResource(R.drawable.tc_junkfiles_group_selected_state);
		}
		// INVISIBLE rather than GONE keeps the row's layout the same size as the other groups.
		if(groupPosition==groups.size()-1){
			holder.size.setVisibility(View.INVISIBLE);
			holder.btn.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	private class GroupHolder {
		public RelativeLayout layout;
		public LinearLayout bg;
		public TextView text;
		public TextView size;
		public ImageView btn;
	}
	
	private class GroupItemHolder {
		public View layout;
		public ImageView icon;
		public TextView text;
		public TextView size;
		public ImageView btn;
	}
	
	/**
	 * Tag for a child's state button, letting the shared listener find which child was tapped.
	 */
	public class Item {
		public int groupsPosition;
		public int childPosition;
	}

	public OnClickListener getGroupItemOnCickListener() {
		return groupItemOnCickListener;
	}

	public void setGroupItemOnCickListener(OnClickListener groupItemOnCickListener) {
		this.groupItemOnCickListener = groupItemOnCickListener;
	}

	public OnClickListener getGroupOnClickListener() {
		return groupOnClickListener;
	}

	public void setGroupOnClickListener(OnClickListener groupOnClickListener) {
		this.groupOnClickListener = groupOnClickListener;
	}
}
