/*
 * Binds the rows of a flat file list. Each position maps to a FileInfo in a list owned by the
 * caller, drawn with a rounded icon chosen by type, its name, modified time, formatted size and a
 * check image. The caller changes the list in place and then calls notifyDataSetChanged. An
 * optional click listener, set through setSelectedOnClickListener, is attached to each row's check
 * image with the row position as its tag.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.FileInfo;
import com.cytalor.mobilesecurity.utils.BitmapUtils;
import com.cytalor.mobilesecurity.utils.CreateFontUtils;
import com.cytalor.mobilesecurity.utils.FileToolUtils;
import com.cytalor.mobilesecurity.utils.TimeUtils;

import java.util.List;

public class FileManagerAdapter extends BaseAdapter implements IJunkFilesWhat {

    /**
     * Caller's list, kept by reference; the adapter only reads it.
     */
    private List<FileInfo> datas;
    private Context context;
    private View.OnClickListener selectedOnClickListener;

    public FileManagerAdapter(Context context, List<FileInfo> datas) {
        super();
        this.context = context;
        this.datas = datas;
    }

    public int getCount() {
        return datas.size();
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an entry when the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and get their views and typefaces set once; recycled rows reuse
        // the holder stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.tc_layout_junkfiles_file_manager_item, null);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.item_bg);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.tc_item_icon);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tc_item_name);
            holder.name.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_BOLD));
            holder.timer = (TextView) convertView
                    .findViewById(R.id.tc_item_timer);
            holder.timer.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_LIGHT));
            holder.count = (TextView) convertView
                    .findViewById(R.id.tc_item_count);
            holder.count.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_LIGHT));
            holder.size = (TextView) convertView
                    .findViewById(R.id.tc_item_size);
            holder.size.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_LIGHT));
            holder.state = (ImageView) convertView
                    .findViewById(R.id.tc_item_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listener and tag are reset on each bind, so a recycled check image reports the position
        // it now shows, not the one it was built for.
        if (selectedOnClickListener != null) {
            holder.state.setOnClickListener(selectedOnClickListener);
            holder.state.setTag(position);
        }
        FileInfo info = datas.get(position);
        // Type 0 rows show the entry count in parentheses, so a count of 12 shows as " (12)"; type
        // 1 rows clear it.
        switch (info.getType()) {
            case 0:
                holder.count.setText(" ("+info.getCount()+")");
                break;
            case 1:
                holder.count.setText("");
                break;
        }
        // The icon is decoded from resources and passed through BitmapUtils.getRoundedCornerBitmap
        // on every bind.
        int res = FileToolUtils.getFileIcon(info.getType());
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), res);
        holder.icon.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(bitmap, 2.0f));
        holder.name.setText(info.getName());
        // The modified time is shown as day/month/year with 24-hour time and seconds.
        holder.timer.setText(TimeUtils.formatDate("dd/MM/yyyy HH:mm:ss", info.getModifyTime()));
        holder.size.setText(FileToolUtils.formatFileSize(info.getSize()));
        // The check image follows the entry's check flag, which the activity's listener toggles
        // before refreshing.
        if(info.isCheck()){
            holder.state.setImageResource(R.drawable.tc_junkfile_item_state_click);
        }else{
            holder.state.setImageResource(R.drawable.tc_junkfile_item_state);
        }
        return convertView;
    }


    private class ViewHolder {
        public View layout;
        public TextView size;
        public TextView timer;
        public TextView name;
        public TextView count;
        public ImageView state;
        public ImageView icon;
    }

    public View.OnClickListener getSelectedOnClickListener() {
        return selectedOnClickListener;
    }

    public void setSelectedOnClickListener(
            View.OnClickListener selectedOnClickListener) {
        this.selectedOnClickListener = selectedOnClickListener;
    }

}
