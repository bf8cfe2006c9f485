/*
 * Binds junk-file scan results to an expandable list: each GroupInfo in groups is a header row,
 * and the list at the same index in datas holds that header's children. All child rows share one
 * layout, and the group position alone decides how an entry is cast and drawn, so datas must keep
 * its categories in a fixed order. Header rows take their background and text color from the
 * groups_bg_res_drawables and groups_text_colors tables. Their check button reports clicks to a
 * caller-supplied listener, with the group position in the button's tag. Both row kinds keep their
 * views in holders stored as the view tag.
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
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.bean.CleanUpInfo;
import com.cytalor.mobilesecurity.bean.FileInfo;
import com.cytalor.mobilesecurity.bean.GroupInfo;
import com.cytalor.mobilesecurity.utils.AppInfoUtils;
import com.cytalor.mobilesecurity.utils.BitmapUtils;
import com.cytalor.mobilesecurity.utils.CreateFontUtils;
import com.cytalor.mobilesecurity.utils.FileToolUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.util.List;

public class StandardAdapter extends BaseExpandableListAdapter implements IJunkFilesWhat {
    private Context context;
    /**
     * One list per group, indexed like groups; the element type each list must hold is fixed by
     * position in getChildView, and a mismatch throws ClassCastException.
     */
    private List<List<?>> datas;
    /**
     * Its length sets the group count, so datas needs at least this many lists or getChildrenCount
     * throws IndexOutOfBoundsException.
     */
    private GroupInfo[] groups;
    /**
     * Attached to each header's state button on bind; because the button's tag carries the group
     * position, one listener can serve every header.
     */
    private View.OnClickListener groupOnClickListener;

    public StandardAdapter(Context context, List<List<?>> datas, GroupInfo[] group) {
        this.context = context;
        this.datas = datas;
        this.groups = group;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return datas.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the child position, so it repeats across groups and shifts when data
        // changes; hasStableIds reports false accordingly.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        GroupItemHolder holder;
        // Recycled rows reuse their holder, and only new rows are inflated and looked up; since
        // rows are reused, each branch below must reset every field it shows, such as size
        // visibility.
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

        Bitmap bitmap = null;
        // The group position picks the child type: 0 holds CleanUpInfo, 1 and 2 hold
        // AppPackageInfo, 3 holds FileInfo; any other position leaves bitmap null and the recycled
        // row's text and size as they were.
        switch (groupPosition) {
            case 0:
                // Made visible again because a recycled row may come from group 3, which hides the
                // size.
                holder.size.setVisibility(View.VISIBLE);
                CleanUpInfo clean = (CleanUpInfo) datas.get(groupPosition).get(
                        childPosition);
                // The icon is fetched by package name rather than stored on the entry.
                bitmap = BitmapUtils.getRoundedCornerBitmap(context,
                        AppInfoUtils.getAppIcon(context,
                                clean.getPackagename()), 2);

                holder.text.setText(ToolUtils.getAppName(context, clean.getPackagename()));
                holder.size.setText(FileToolUtils.formatFileSize(clean.getUsed()));

                // The state image mirrors the entry's flag: tc_junkfile_item_state_click when
                // selected, tc_junkfile_item_state otherwise; groups 1 and 2 do the same with
                // isChoose.
                if (clean.isIscheck()) {
                    holder.btn
                            .setImageResource(R.drawable.tc_junkfile_item_state_click);
                } else {
                    holder.btn
                            .setImageResource(R.drawable.tc_junkfile_item_state);
                }
                break;
            case 1:
                AppPackageInfo pck = (AppPackageInfo) datas
                        .get(groupPosition).get(childPosition);
                bitmap = BitmapUtils.getRoundedCornerBitmap(context,
                        pck.getAppIcon(), 2);

                holder.text.setText(pck.getAppname());
                holder.size
                        .setText(FileToolUtils.formatFileSize(pck.getSize()));

                if (pck.isChoose()) {
                    holder.btn
                            .setImageResource(R.drawable.tc_junkfile_item_state_click);
                } else {
                    holder.btn
                            .setImageResource(R.drawable.tc_junkfile_item_state);
                }
                holder.size.setVisibility(View.VISIBLE);
                break;
            case 2:
                AppPackageInfo app = (AppPackageInfo) datas
                        .get(groupPosition).get(childPosition);
                // Unlike group 1, an entry with no icon falls back to the launcher drawable.
                if (app.getAppIcon() == null) {
                    bitmap = BitmapUtils.getRoundedCornerBitmap(context,
                            R.drawable.ic_launcher, 2);
                } else {
                    bitmap = BitmapUtils.getRoundedCornerBitmap(context,
                            app.getAppIcon(), 2);
                }
                holder.text.setText(app.getAppname());
                holder.size
                        .setText(FileToolUtils.formatFileSize(app.getSize()));

                if (app.isChoose()) {
                    holder.btn
                            .setImageResource(R.drawable.tc_junkfile_item_state_click);
                } else {
                    holder.btn
                            .setImageResource(R.drawable.tc_junkfile_item_state);
                }
                holder.size.setVisibility(View.VISIBLE);
                break;
            case 3:
                FileInfo file = (FileInfo) datas.get(groupPosition).get(
                        childPosition);
                // Every group 3 row shows the same bundled image, hides its size and shows a fixed
                // trailing image instead of a check state.
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.tc_img_advancedclean);

                holder.text.setText(file.getName());
                holder.size.setVisibility(View.GONE);
                holder.btn.setImageResource(R.drawable.tc_front_01);
                break;
        }

        // Whatever bitmap the branch produced goes once more through the bitmap overload of
        // getRoundedCornerBitmap, so groups 0 to 2 pass through it twice.
        holder.icon.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(bitmap, 2));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return datas.get(groupPosition).size();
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
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        GroupHolder viewHolder;
        // Header rows follow the same recycling as child rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.tc_layout_junkfiles_standard_item, null);

            viewHolder = new GroupHolder();
            viewHolder.layout = (LinearLayout) convertView
                    .findViewById(R.id.item_bg);
            viewHolder.text = (TextView) convertView.findViewById(R.id.item_text);
            // Typefaces are loaded only when a row is inflated; recycled rows keep theirs.
            viewHolder.text.setTypeface(CreateFontUtils.createFromAsset(
                    context, CreateFontUtils.FONT_BOLD));
            viewHolder.size = (TextView) convertView.findViewById(R.id.item_size);
            viewHolder.size.setTypeface(CreateFontUtils.createFromAsset(context,
                    CreateFontUtils.FONT_LIGHT));
            viewHolder.btn = (ImageView) convertView.findViewById(R.id.item_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupHolder) convertView.getTag();
        }

        // Rewritten on every bind because the view may now show a different group, and the shared
        // click listener reads it to know which group was pressed.
        viewHolder.btn.setTag(groupPosition);
        // Reset to visible since a recycled view may have been the last group's header, which
        // hides these.
        viewHolder.size.setVisibility(View.VISIBLE);
        viewHolder.btn.setVisibility(View.VISIBLE);

        // When the field is null, a recycled button keeps any listener set on it earlier.
        if (groupOnClickListener != null) {
            viewHolder.btn.setOnClickListener(groupOnClickListener);
        }

        // For example, if the style tables held 4 entries, group 5 would take index 0 while group
        // 3 keeps index 3; groups_text_colors is read with the same index, so it must be at least
        // as long as groups_bg_res_drawables.
        GroupInfo info = groups[groupPosition];
        // groups beyond the styled ones reuse the first style
        int index = (groupPosition >= groups_bg_res_drawables.length ? 0
                : groupPosition);
        viewHolder.layout
                .setBackgroundResource(groups_bg_res_drawables[index]);
        viewHolder.text.setText(info.getName());
        viewHolder.text.setTextColor(context.getResources().getColor(
                groups_text_colors[index]));
        viewHolder.size.setText(FileToolUtils.formatFileSize(info
                .getSize()));
        if (info.isCheck()) {
            viewHolder.btn
                    .setImageResource(R.drawable.tc_junkfile_item_state_click);
        } else {
            viewHolder.btn
                    .setImageResource(R.drawable.tc_junkfile_item_state);
        }

        // The last header hides its size and check button with INVISIBLE, so the row keeps their
        // space.
        if (groupPosition == groups.length - 1) {
            viewHolder.size.setVisibility(View.INVISIBLE);
            viewHolder.btn.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child click events for every row.
        return true;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Defers to the base class, so all children report one view type even though four kinds of
        // data bind into the same layout.
        return super.getChildType(groupPosition, childPosition);
    }

    public View.OnClickListener getGroupOnClickListener() {
        return groupOnClickListener;
    }

    /**
     * Takes effect only for header views bound after this call, since getGroupView attaches it
     * during binding.
     */
    public void setGroupOnClickListener(View.OnClickListener groupOnClickListener) {
        this.groupOnClickListener = groupOnClickListener;
    }

    /**
     * Holds a child row's views in its tag so recycled rows skip findViewById.
     */
    private class GroupItemHolder {
        public TextView text;
        public TextView size;
        public ImageView icon;
        public ImageView btn;
    }

    /**
     * Same caching for header rows; layout receives the per-group background resource.
     */
    private class GroupHolder {
        public LinearLayout layout;
        public TextView text;
        public TextView size;
        public ImageView btn;
    }

}
