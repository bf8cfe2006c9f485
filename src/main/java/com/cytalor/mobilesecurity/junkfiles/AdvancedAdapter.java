/*
 * Feeds an expandable list of junk-file groups: each GroupInfo in the groups array is one header
 * row, and its children are the entries of the list that the map holds under that group's name.
 * Header rows take a background and a text colour by position from arrays inherited from
 * IJunkFilesWhat. Child rows pick their icon and label by group position (0, 1 or 2) and by the
 * entry's type. Both row kinds reuse recycled views through small holder objects kept in each
 * view's tag.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.FileInfo;
import com.cytalor.mobilesecurity.bean.GroupInfo;
import com.cytalor.mobilesecurity.utils.BitmapUtils;
import com.cytalor.mobilesecurity.utils.CreateFontUtils;
import com.cytalor.mobilesecurity.utils.FileToolUtils;

import java.util.List;
import java.util.Map;

public class AdvancedAdapter extends BaseExpandableListAdapter implements
        IJunkFilesWhat {

    /**
     * Child lists keyed by group name; every group in groups needs an entry here, since getChild,
     * getChildView and getChildrenCount all read the list found under that name.
     */
    private Map<String, List<?>> datas;
    /**
     * Header order; a group's index in this array is the group position the list view passes in.
     */
    private GroupInfo[] groups;
    private Context context;
    /**
     * Holds the icon decoded for the current child row; it is only read within the same
     * getChildView call, for groups 1 and 2.
     */
    private Bitmap bitmap;

    public AdvancedAdapter(Context context, Map<String, List<?>> datas,
                           GroupInfo[] group) {
        super();
        this.context = context;
        this.datas = datas;
        this.groups = group;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Children are found indirectly: the group's name selects the list in the map, then
        // childPosition indexes that list.
        return datas.get(groups[groupPosition].getName()).get(childPosition);

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so they change when items move; hasStableIds reports false to
        // match.
        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        GroupItemHolder holder;
        // On first use the row is inflated and its views are cached in a holder set as the tag;
        // recycled rows skip the inflate and findViewById calls.
        if (convertView == null) {
            holder = new GroupItemHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.tc_layout_junkfiles_group_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.text = (TextView) convertView.findViewById(R.id.item_text);
            holder.size = (TextView) convertView.findViewById(R.id.item_size);
            holder.btn = (ImageView) convertView.findViewById(R.id.item_state);
            convertView.setTag(holder);
        } else {
            holder = (GroupItemHolder) convertView.getTag();
        }
        // Entries are cast to FileInfo, so every list in the map must hold FileInfo objects even
        // though it is typed List<?>.
        FileInfo info = (FileInfo) datas.get(groups[groupPosition].getName()).get(childPosition);
        holder.text.setText(info.getName());
        holder.size.setText(FileToolUtils.formatFileSize(info.getSize()));
        if(info.isCheck()){
            holder.btn.setImageResource(R.drawable.tc_junkfile_item_state_click);
        }else{
            holder.btn.setImageResource(R.drawable.tc_junkfile_item_state);
        }
        // Group position, not the entry's type, decides how the icon and label are drawn;
        // positions above 2 keep only the name, size and check image set above.
        switch (groupPosition) {
            case 0:
                // Type codes are constants inherited from IJunkFilesWhat; ringtones, alarms and
                // music share one icon, as do pictures and DCIM, and unmatched types get the
                // generic file icon.
                if (info.getType() == DOWNLOAD_FILE_SIZE) {
                    holder.icon.setImageResource(R.drawable.tc_img_type_download);
                } else if (info.getType() == MOVIE_FILE_SIZE) {
                    holder.icon.setImageResource(R.drawable.tc_img_type_video);
                } else if (info.getType() == RINGTONES_FILE_SIZE
                        || info.getType() == ALARMS_FILE_SIZE
                        || info.getType() == MUSIC_FILE_SIZE) {
                    holder.icon.setImageResource(R.drawable.tc_img_type_music);
                } else if (info.getType() == PICTURE_FILE_SIZE
                        || info.getType() == DCIM_FILE_SIZE) {
                    holder.icon.setImageResource(R.drawable.tc_img_type_photo);
                } else {
                    holder.icon.setImageResource(R.drawable.tc_junkfiles_file_icon_01);
                }
                // Group 0 rows always end with this image, replacing the checked or unchecked
                // image set above.
                holder.btn.setImageResource(R.drawable.tc_front_01);
                break;
            case 1:
                // Group 1 shows the generic file icon passed through
                // BitmapUtils.getRoundedCornerBitmap and replaces the file name with the entry's
                // alias.
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.tc_junkfiles_file_icon_01);
                holder.icon.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(
                        bitmap, 2.0f));
                holder.text.setText(info.getAlias());
                break;
            case 2:
                    bitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.tc_junkfiles_file_icon_01);
                    // Group 2 icons come from FileToolUtils.getFileIcon for the entry's type, and
                    // that bitmap is the one displayed.
                    int res = FileToolUtils.getFileIcon(info.getType());
                    bitmap = BitmapFactory.decodeResource(context.getResources(),
                            res);
                    holder.icon.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(
                            bitmap, 2.0f));
                break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return datas.get(groups[groupPosition].getName()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.tc_layout_junkfiles_advanced_item, null);
            holder = new GroupHolder();
            holder.layout = (LinearLayout) convertView
                    .findViewById(R.id.item_bg);
            holder.text = (TextView) convertView
                    .findViewById(R.id.item_text);
            holder.text.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_BOLD));
            holder.size = (TextView) convertView
                    .findViewById(R.id.item_size);
            holder.size.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_LIGHT));
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.size.setVisibility(View.VISIBLE);
        int index = groupPosition;
        // Positions past the end of the background array fall back to index 0. With a three-entry
        // array, groups at positions 3 and 4 would both use entry 0. The same index also picks the
        // text colour from groups_text_colors.
        if (groupPosition >= groups_bg_res_drawables.length) {
            index = 0;
        }
        GroupInfo info = groups[groupPosition];
        holder.layout.setBackgroundResource(groups_bg_res_drawables[index]);
        holder.text.setText(info.getName());
        holder.text.setTextColor(context.getResources().getColor(groups_text_colors[index]));
        holder.size.setText(FileToolUtils.formatFileSize(info.getSize()));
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


    /**
     * Cached views of a group header row.
     */
    private class GroupHolder {
        public LinearLayout layout;
        public TextView text, size;
    }


    /**
     * Cached views of a child row; btn is the check-state image.
     */
    private class GroupItemHolder {
        public ImageView icon, btn;
        public TextView text, size;
    }
}
