/*
 * Binds a list of AppPackageInfo entries to checkable rows that show each package's icon, name and
 * formatted size. Chosen rows are tracked in the static map hash, keyed by list position. getView
 * fills hash from each item's choose flag as rows are drawn, and it updates hash when a checkbox
 * is clicked, reporting a full or broken selection through OnMemoryCheckChange.onAllCheck. Tapping
 * a row opens a dialog whose single button asks AppInfoUtils to move that package to the SD card.
 * cleanAll deletes the file of every chosen item and drops the item from the list.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.listener.OnMemoryCheckChange;
import com.cytalor.mobilesecurity.utils.AppInfoUtils;
import com.cytalor.mobilesecurity.utils.BitmapUtils;
import com.cytalor.mobilesecurity.utils.TimeUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * apk安装包清理Adapter
 *
 */
public class ApkMoveAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<AppPackageInfo> apkdatas;

    private ViewHolder holder;

    private OnMemoryCheckChange onMemoryCheckChange;

    /**
     * Static, so every instance shares one map, and each constructor call replaces it with an
     * empty one. Keys are list positions, so an entry names a slot in apkdatas rather than a
     * package.
     */
    public static HashMap<Integer, AppPackageInfo> hash;

    public ApkMoveAdapter(Context context, ArrayList<AppPackageInfo> apkdatas,
                          OnMemoryCheckChange onMemoryCheckChange) {
        super();
        this.apkdatas = apkdatas;
        this.context = context;
        hash = new HashMap<Integer, AppPackageInfo>();
        this.onMemoryCheckChange = onMemoryCheckChange;
    }

    @Override
    public int getCount() {
        return apkdatas != null ? apkdatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId always returns 0; rows read their data straight from apkdatas
        // by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.tc_apk_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.appName = (TextView) convertView.findViewById(R.id.app_name);
            holder.check = (CheckBox) convertView.findViewById(R.id.check);
            holder.app_size = (TextView) convertView.findViewById(R.id.app_size);
            holder.sortKeyLayout = (RelativeLayout) convertView.findViewById(R.id.sort_key_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Clears the recycled checkbox before it is set from the new item's choose flag below.
            holder.check.setChecked(false);
        }

        final AppPackageInfo info = apkdatas.get(position);

        holder.appName.setText(ToolUtils.getAppName(context,
                info.getPackageName()));
        // The cast requires getAppIcon to return a BitmapDrawable; any other Drawable would throw
        // ClassCastException here.
        holder.icon.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(
                ((BitmapDrawable) ToolUtils.getAppIcon(context,
                        info.getPackageName())).getBitmap(), 2f));
        holder.sortKeyLayout.setVisibility(View.GONE);
        holder.check.setChecked(info.isChoose());

        // Drawing a chosen row registers it again, so hash picks up choose flags set outside this
        // adapter. Unchosen rows are never removed here.
        if (info.isChoose()) {
            hash.put(position, info);
        }
        holder.check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击选择框
                if (info.isChoose()) {
                    // Acts only if the position is recorded. Unchecking any row breaks a full
                    // selection, so onAllCheck(false) is always sent.
                    if (hash.get(position) != null) {
                        hash.remove(position);
                        info.setChoose(false);
                        notifyDataSetInvalidated();
                        // 联动全选
                        onMemoryCheckChange.onAllCheck(false);
                    }
                } else {
                    if (hash.get(position) == null) {
                        hash.put(position, info);
                        info.setChoose(true);
                        // Full selection is judged by count: with 3 items of which 2 are already
                        // in hash, checking the third makes the size 3, which equals
                        // apkdatas.size(), and onAllCheck(true) fires.
                        if (hash.size() == apkdatas.size()) {
                            // 联动全选
                            onMemoryCheckChange.onAllCheck(true);
                        }
                        notifyDataSetInvalidated();
                    }
                }
            }
        });
        holder.app_size.setText(ToolUtils.formatSize(context,
                info.getTotalsize()));
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initDialog(position);
            }
        });

        return convertView;
    }

    /**
     * 记录选择的
     *
     * @param isCheck
     */
    private void initCheck(boolean isCheck, int position) {
        int size = apkdatas.size();
        for (int i = 0; i < size; i++) {
            AppPackageInfo info = apkdatas.get(i);
            if (hash.get(position) != null) {
                hash.remove(position);
            } else {
                hash.put(position, info);
            }
            info.setChoose(isCheck);
        }
        notifyDataSetChanged();
    }

    private void initDialog(final int index) {

        // The layout is set on the window after show(), because AlertDialog installs its own
        // content when first shown and would replace a layout set earlier.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.tc_list_item_dialog);
        ImageView dialog_icon = (ImageView) window
                .findViewById(R.id.dialog_icon);
        dialog_icon
                .setImageBitmap(BitmapUtils.getRoundedCornerBitmap(
                        ((BitmapDrawable) ToolUtils.getAppIcon(context,
                                apkdatas.get(index).getPackageName()))
                                .getBitmap(), 2f));
        TextView dialog_title_text = (TextView) window
                .findViewById(R.id.dialog_title_text);
        dialog_title_text.setText(ToolUtils.getAppName(context,
                apkdatas.get(index).getPackageName()));

        // For apk entries the size row is reused to show impact text instead of a size, and the
        // cancel button below is hidden.
        View layout = window.findViewById(R.id.tc_move_content_layout);
        layout.setVisibility(View.GONE);
        TextView dialog_title_size = (TextView) window
                .findViewById(R.id.dialog_title_size);
        dialog_title_size.setText(R.string.tc_impact);
        TextView dialog_title_size_content = (TextView) window
                .findViewById(R.id.dialog_title_size_content);
        dialog_title_size_content.setText(R.string.tc_impact_content);
        TextView dialog_title_date_content = (TextView) window
                .findViewById(R.id.dialog_title_date_content);
        dialog_title_date_content.setText(TimeUtils.toTime(apkdatas.get(index)
                .getFirstInstallTime()));
        Button dialog_btn_cancel = (Button) window
                .findViewById(R.id.dialog_btn_cancel);
        dialog_btn_cancel.setVisibility(View.GONE);
        Button dialog_btn_ok = (Button) window.findViewById(R.id.dialog_btn_ok);
        dialog_btn_ok.setText(R.string.tc_move);
        dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reads the package from apkdatas at index when tapped, so
                // the list must still hold that entry.
                dlg.dismiss();
                AppInfoUtils.moveToSDCard(context, apkdatas.get(index).getPackageName());
            }
        });
    }

    private class ViewHolder {
        ImageView icon;
        TextView appName;
        TextView app_size;
        CheckBox check;
        RelativeLayout sortKeyLayout;
    }

    /**
     * Clears hash first, because removals shift positions and would leave its keys pointing at
     * other items.
     */
    public void cleanAll() {
        hash.clear();
        int size = apkdatas.size();
        for (int i = 0; i < size; i++) {
            if (apkdatas.get(i).isChoose()) {
                File file = new File(apkdatas.get(i).getPath());
                file.delete();
                // The next item slides into slot i, so size and i are both decremented to check
                // that slot again. With [A chosen, B chosen, C]: A is removed at i=0, B moves to 0
                // and is removed next, then C at 0 is kept and the loop ends with size 1. An item
                // is dropped whether or not delete() succeeded.
                apkdatas.remove(i);
                size--;
                i--;
                notifyDataSetChanged();
            }
        }
    }

}
