/*
 * Lists apps flagged as dangerous, each row showing the app's rounded icon, its name and a clean
 * button. Tapping the button logs an analytics event and opens the system app-details settings
 * screen for that row's package. Rows are recycled through a ViewHolder in each view's tag. The
 * button listener is replaced on every bind so it refers to the row's current position.
 */
package com.cytalor.mobilesecurity.antivirus.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.utils.BitmapUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.util.ArrayList;

public class AntivriusDangerAdapter extends BaseAdapter {

	private ArrayList<AppPackageInfo> dangerInfo;
	private Context context;
	/**
	 * Reused across getView calls; it is set to the current row's holder before anything is
	 * written.
	 */
	private ViewHolder holder;
	
	public AntivriusDangerAdapter(Context context,ArrayList<AppPackageInfo> dangerInfo){
		this.dangerInfo=dangerInfo;
		this.context=context;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return dangerInfo!=null?dangerInfo.size():0;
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
	public View getView(final int position, View view, ViewGroup viewgroup) {
		if(view==null){
			view=LayoutInflater.from(context).inflate(R.layout.tc_antivrius_danger_item, null);
			holder= new ViewHolder();
			holder.icon=(ImageView)view.findViewById(R.id.danger_app_icon);
			holder.app_name=(TextView)view.findViewById(R.id.danger_app_name);
			holder.clean=(ImageView)view.findViewById(R.id.danger_app_clean);
			view.setTag(holder);
		}
		else{
			holder=(ViewHolder)view.getTag();
		}
		// The cast requires the app's icon to be a BitmapDrawable before it is rounded with 2.0f
		// passed to getRoundedCornerBitmap.
		holder.icon.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(((BitmapDrawable)ToolUtils.getAppIcon(context,dangerInfo.get(position).getPackageName())).getBitmap(),2.0f));
		holder.app_name.setText(ToolUtils.getAppName(context, dangerInfo.get(position).getPackageName()));
		
		holder.clean=(ImageView)view.findViewById(R.id.danger_app_clean);
		// A new listener on each bind captures the final position, so a recycled button opens the
		// package of the row it now shows.
		holder.clean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				try{
			    	FlurryAgent.logEvent("CleanVirusButton" );
			    	}catch(Exception ex){}
		        Intent intentpackage = new Intent();
		        // This is the standard app-details settings action; the package: data URI selects
		        // which app's screen opens.
		        intentpackage.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		        intentpackage.setData(Uri.parse("package:" + dangerInfo.get(position).getPackageName()));
		        intentpackage.putExtra("cmp", "com.android.settings/.applications.InstalledAppDetails");
		        intentpackage.addCategory(Intent.CATEGORY_DEFAULT);
		        // No new-task flag is added, so this start expects the adapter's context to be an
		        // Activity.
		        context.startActivity(intentpackage);
			}
		});
		return view;
	}
	
	class ViewHolder{
		ImageView icon;
		TextView app_name;
		ImageView clean;
	}

}
