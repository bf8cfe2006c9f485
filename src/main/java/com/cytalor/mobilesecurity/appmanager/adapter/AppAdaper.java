/*
 * Binds a list of AppPackageInfo entries to rows that show icon, name, formatted size and a
 * checkbox. A checkbox click flips the item's choose flag and reports the new state with its
 * position through OnMemoryCheckChange.onCheckChange. Any refresh or select-all handling is left
 * to that listener. A row click opens a details dialog showing version name, first install time
 * and size, and its buttons call AppInfoUtils to back up or uninstall the package.
 */
package com.cytalor.mobilesecurity.appmanager.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.listener.OnMemoryCheckChange;
import com.cytalor.mobilesecurity.utils.AppInfoUtils;
import com.cytalor.mobilesecurity.utils.BitmapUtils;
import com.cytalor.mobilesecurity.utils.TimeUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 普通应用Adapter
 *
 */
public class AppAdaper extends BaseAdapter {

    private ArrayList<AppPackageInfo> list;

    private Context context;

    /**
     * Holds only the holder of the row bound most recently; the listeners capture info and
     * position, so they do not depend on it.
     */
    private ViewHolder holder = null;

    private OnMemoryCheckChange onMemoryCheckChange;

    public AppAdaper(Context context, ArrayList<AppPackageInfo> list, OnMemoryCheckChange onMemoryCheckChange) {
        this.context = context;
        this.list = list;
        this.onMemoryCheckChange = onMemoryCheckChange;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId always returns 0; callers must read entries from the list by
        // position.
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
                    R.layout.tc_applistmanager_item, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            holder.size = (TextView) convertView.findViewById(R.id.app_size);
            holder.box = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Resets the recycled checkbox before it is set from this item's choose flag.
            holder.box.setChecked(false);
        }
        final AppPackageInfo info = list.get(position);

        // Requires getAppIcon to return a BitmapDrawable; any other Drawable would throw
        // ClassCastException at this cast.
        holder.img.setImageBitmap(BitmapUtils.getRoundedCornerBitmap((
                (BitmapDrawable) ToolUtils.getAppIcon(context, info.getPackageName()))
                .getBitmap(), 2f));
        holder.name.setText(ToolUtils.getAppName(context, info.getPackageName()));

        holder.size.setText(ToolUtils.formatSize(context, info.getTotalsize()));

        holder.box.setChecked(info.isChoose());

        holder.box.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the flag through list, which holds the same object as info, so each click
                // inverts the stored value. The adapter is not notified here, so the row shows the
                // checkbox's own toggle until the listener refreshes it.
                if (list.get(position).isChoose()) {
                    info.setChoose(false);
                    onMemoryCheckChange.onCheckChange(false, position);
                } else {
                    info.setChoose(true);
                    onMemoryCheckChange.onCheckChange(true, position);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initDialog(info, position);
            }
        });

        return convertView;
    }

    /**
     * The cancel button here backs up the app and the ok button uninstalls it. position is a list
     * position, used to look up the package at click time.
     */
    private void initDialog(final AppPackageInfo info, final Integer position) {

        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown and would replace one set earlier.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.tc_list_item_dialog);
        ImageView dialog_icon = (ImageView) window
                .findViewById(R.id.dialog_icon);
        dialog_icon
                .setImageBitmap(BitmapUtils.getRoundedCornerBitmap(
                        ((BitmapDrawable) ToolUtils.getAppIcon(context,
                                info.getPackageName()))
                                .getBitmap(), 2f));
        TextView dialog_title_text = (TextView) window
                .findViewById(R.id.dialog_title_text);
        dialog_title_text.setText(ToolUtils.getAppName(context,
                info.getPackageName()));

        TextView dialog_title_content = (TextView) window
                .findViewById(R.id.dialog_title_content);
        // The content row shows the version name here, while the size row below shows the
        // formatted total size.
        dialog_title_content.setText(info.getVersionName());
        TextView dialog_title_date_content = (TextView) window
                .findViewById(R.id.dialog_title_date_content);
        dialog_title_date_content.setText(TimeUtils.toTime(info
                .getFirstInstallTime()));
        TextView dialog_title_size_content = (TextView) window
                .findViewById(R.id.dialog_title_size_content);
        dialog_title_size_content.setText(ToolUtils.formatSize(context,
                info.getTotalsize()));
        Button dialog_btn_cancel = (Button) window
                .findViewById(R.id.dialog_btn_cancel);
        dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the backup runs. An IOException from backupApp is only printed,
                // so no failure is shown to the user from here.
                dlg.dismiss();
                try {
                    AppInfoUtils.backupApp(info.getPackageName(), context);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        Button dialog_btn_ok = (Button) window.findViewById(R.id.dialog_btn_ok);
        dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // Takes the package from list at position when tapped, not from info; the two
                // match only while the list is unchanged since the dialog opened.
                AppInfoUtils.unload(context, list.get(position).getPackageName());
            }
        });
    }

    class ViewHolder {
        CheckBox box;
        ImageView img;
        TextView name;
        TextView size;
    }

}
