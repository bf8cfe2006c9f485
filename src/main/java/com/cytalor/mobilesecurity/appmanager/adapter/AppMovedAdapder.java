/*
 * Binds a list of AppPackageInfo entries to rows that show icon, name and formatted size, with no
 * selection state. A tap on the row and a tap on its button do the same thing: each asks
 * AppInfoUtils.moveToSDCard to move the package at that position, read from datas at tap time.
 */
package com.cytalor.mobilesecurity.appmanager.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.utils.AppInfoUtils;
import com.cytalor.mobilesecurity.utils.BitmapUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.util.ArrayList;

public class AppMovedAdapder extends BaseAdapter {
    private Context context;
    private ArrayList<AppPackageInfo> datas;
    /**
     * Holds only the holder of the row bound most recently; the listeners use position instead.
     */
    private ViewHolder holder;

    public AppMovedAdapder(Context context, ArrayList<AppPackageInfo> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId always returns 0; entries are read from datas by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates and looks up child views only for a new row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tc_apps_moved, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.tc_appmanageritem3_img_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tc_appmanageritem3_app_name);
            holder.size = (TextView) convertView.findViewById(R.id.tc_appmanageritem3_app_size);
            holder.button = (TextView) convertView.findViewById(R.id.tc_appmanageritem3_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // ToolUtils.getAppIcon gives every icon, adaptive or vector too, as a BitmapDrawable.
        holder
				.icon
				.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(
						((BitmapDrawable) ToolUtils.getAppIcon(context, datas.get(position).getPackageName())).getBitmap(), 2f));

        // Each field looks up datas.get(position) again. The listeners capture the position this
        // row was last bound to, so they follow the row's current entry.
        holder.name.setText(ToolUtils.getAppName(context, datas.get(position).getPackageName()));
        holder.size.setText(ToolUtils.formatSize(context, datas.get(position).getTotalsize()));

        // The row listener and the button listener run the same move, so either tap starts it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfoUtils.moveToSDCard(context, datas.get(position).getPackageName());

            }
        });
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfoUtils.moveToSDCard(context, datas.get(position).getPackageName());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView button;
        ImageView icon;
        TextView name;
        TextView size;
    }
}
