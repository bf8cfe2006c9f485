/*
 * Shows a list of CleanUpInfo entries in two groups, type 0 ("my list") and any other type
 * ("default list"), with a coloured title carrying the group's count. Each row has a remove
 * button. It deletes the package name through SQLImpl, broadcasts the removed entry, lowers the
 * counters, drops the row and passes the new size to the TextViewChangeListener. The adapter is
 * also the scroll listener: it forwards the first visible row to a PinnedHeaderListView. That view
 * then calls getPinnedHeaderState, which uses the MySectionIndexer, and configurePinnedHeader to
 * draw the floating title.
 */
package com.cytalor.mobilesecurity.speedup.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.CleanUpInfo;
import com.cytalor.mobilesecurity.db.SQLImpl;
import com.cytalor.mobilesecurity.listener.TextViewChangeListener;
import com.cytalor.mobilesecurity.utils.BitmapUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;
import com.cytalor.mobilesecurity.weight.MySectionIndexer;
import com.cytalor.mobilesecurity.weight.PinnedHeaderListView;

import java.util.ArrayList;

public class RunningRemoveAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
	private MySectionIndexer mIndexer;
	private Context context;
	/**
	 * Holder of the row being bound; getView reassigns it on every call, so it is only meaningful
	 * inside that call.
	 */
	private ViewHolder holder;
	private ArrayList<CleanUpInfo> list;
	/**
	 * Per-group counts, set in the constructor and lowered on each removal. defaultsize counts
	 * non-zero types and listsize counts type 0, for example types [0,0,3] give listsize 2 and
	 * defaultsize 1.
	 */
	private int defaultsize = 0;
	private int listsize = 0;
	private SQLImpl impl;
	private TextViewChangeListener listener;
	private int mLocationPosition = -1;

	public RunningRemoveAdapter(Context context, MySectionIndexer mIndexer, ArrayList<CleanUpInfo> list, TextViewChangeListener listener) {
		this.context = context;
		this.mIndexer = mIndexer;
		this.list = list;
		this.listener = listener;
		// The list must be non-null here, even though getCount tolerates null.
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (list.get(i).getType() != 0) {
				defaultsize++;
			} else {
				listsize++;
			}
		}
		impl = new SQLImpl(context);
	}

	@Override
	public int getCount() {

		return list != null ? list.size() : 0;
	}

	/**
	 * Rows are addressed by position only; no item object or stable id is exposed.
	 */
	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int arg0) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated without a parent and its views are cached in the tag, so recycled
		// rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tc_add_white_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.add_white_img);
			holder.name = (TextView) convertView.findViewById(R.id.add_white_name);
			holder.addList = (TextView) convertView.findViewById(R.id.add_white_btn);
			holder.tc_white_title = (RelativeLayout) convertView.findViewById(R.id.tc_white_title);
			holder.title_white_mylist = (TextView) convertView.findViewById(R.id.title_white_mylist);
			holder.title_white_mylist_size = (TextView) convertView.findViewById(R.id.title_white_mylist_size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row may still show the title from its former position, so the title is
			// hidden before being decided again below.
			holder.tc_white_title.setVisibility(View.GONE);
		}
		if (position > 0) {
			// A title is shown only where the type differs from the row above. Because the count
			// is the group total, each group reads correctly only when its rows are adjacent.
			if (list.get(position).getType() == list.get(position - 1).getType()) {
				holder.tc_white_title.setVisibility(View.GONE);
			} else {
				holder.tc_white_title.setVisibility(View.VISIBLE);
				if (list.get(position).getType() == 0) {
					holder.title_white_mylist_size.setText(String.valueOf(listsize));
					holder.title_white_mylist.setText(R.string.tc_my_list);
					holder.title_white_mylist.setTextColor(context.getResources().getColor(R.color.tc_lgnore_list_blue));
					holder.tc_white_title.setBackgroundResource(R.drawable.tc_junkfile_group_item_bg_blue);
				} else {
					holder.title_white_mylist_size.setText(String.valueOf(defaultsize));
					holder.title_white_mylist.setText(R.string.tc_default_list);
					holder.title_white_mylist.setTextColor(context.getResources().getColor(R.color.tc_lgnore_yellow));
					holder.tc_white_title.setBackgroundResource(R.drawable.tc_junkfile_group_item_bg_yellow);
				}
			}
		} else {
			// The first row always opens a group, so it always shows the title for its own type.
			if (list.get(position).getType() == 0) {
				holder.title_white_mylist_size.setText(String.valueOf(listsize));
				holder.title_white_mylist.setText(R.string.tc_my_list);
				holder.title_white_mylist.setTextColor(context.getResources().getColor(R.color.tc_lgnore_list_blue));
				holder.tc_white_title.setBackgroundResource(R.drawable.tc_junkfile_group_item_bg_blue);
				holder.tc_white_title.setVisibility(View.VISIBLE);
			} else {
				holder.title_white_mylist_size.setText(String.valueOf(defaultsize));
				holder.title_white_mylist.setText(R.string.tc_default_list);
				holder.title_white_mylist.setTextColor(context.getResources().getColor(R.color.tc_lgnore_yellow));
				holder.tc_white_title.setBackgroundResource(R.drawable.tc_junkfile_group_item_bg_yellow);
				holder.tc_white_title.setVisibility(View.VISIBLE);
			}
		}
		holder.addList.setText(R.string.tc_remove);
		// The app icon must be a BitmapDrawable or the cast throws; its bitmap gets corners of
		// radius 2.
		holder.icon.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(((BitmapDrawable) ToolUtils.getAppIcon(context, list.get(position).getPackagename()))
				.getBitmap(), 2.0f));
		holder.name.setText(ToolUtils.getAppName(context, list.get(position).getPackagename()));
		holder.addList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// position is the value captured when the row was bound. After a removal, later
				// rows shift down one index until they are bound again.
				impl.delete(list.get(position).getPackagename());
				Intent it = new Intent();
				// CleanUpInfo goes into this extra as a Serializable.
				it.putExtra("com.cytalor.speedwhitelistchange.name", list.get(position));
				it.setAction("com.cytalor.speedwhitelistchange_add");
				context.sendBroadcast(it);
				// The counter is lowered before removal because the type is read from the list at
				// this position.
				if (list.get(position).getType() == 0) {
					listsize--;
				} else {
					defaultsize--;
				}
				list.remove(position);
				// The listener gets the remaining row count.
				listener.TextViewChange((list.size()));
			}

		});
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView addList;
		RelativeLayout tc_white_title;
		TextView title_white_mylist;
		TextView title_white_mylist_size;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Other list views are ignored; only a PinnedHeaderListView repositions its floating
		// title.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	// 0: header hidden, 1: header visible, 2: header pushed up by the next section
	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0 || (mLocationPosition != -1 && mLocationPosition == position)) {
			return PINNED_HEADER_GONE;
		}
		mLocationPosition = -1;
		// The row's section and the first row of the following section decide the state. For
		// example, with section 0 on rows 0-4 and section 1 starting at 5, position 4 is pushed up
		// and position 3 is visible.
		int section = mIndexer.getSectionForPosition(position);
		int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
		// -1 means no next section, so the last group's header is never pushed up.
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// The header follows the row's type, but if that group's count has dropped to 0 it shows
		// the other group. For example, after every type-0 row is removed, listsize is 0 and a
		// type-0 position shows the default title with defaultsize.
		if (list.get(position).getType() == 0) {
			if (listsize > 0) {
				((TextView) header.findViewById(R.id.title_white_mylist_size)).setText(String.valueOf(listsize));
				TextView text = (TextView) header.findViewById(R.id.title_white_mylist);
				text.setText(context.getString(R.string.tc_my_list));
				text.setTextColor(context.getResources().getColor(R.color.tc_lgnore_list_blue));
				header.findViewById(R.id.tc_white_title).setBackgroundResource(R.drawable.tc_junkfile_group_item_bg_blue);
			} else {
				((TextView) header.findViewById(R.id.title_white_mylist_size)).setText(String.valueOf(defaultsize));
				TextView text = (TextView) header.findViewById(R.id.title_white_mylist);
				text.setText(context.getString(R.string.tc_default_list));
				text.setTextColor(context.getResources().getColor(R.color.tc_lgnore_yellow));
				header.findViewById(R.id.tc_white_title).setBackgroundResource(R.drawable.tc_junkfile_group_item_bg_yellow);
			}
		} else {
			if (defaultsize > 0) {
				((TextView) header.findViewById(R.id.title_white_mylist_size)).setText(String.valueOf(defaultsize));
				TextView text = (TextView) header.findViewById(R.id.title_white_mylist);
				text.setText(context.getString(R.string.tc_default_list));
				text.setTextColor(context.getResources().getColor(R.color.tc_lgnore_yellow));
				header.findViewById(R.id.tc_white_title).setBackgroundResource(R.drawable.tc_junkfile_group_item_bg_yellow);
			} else {
				((TextView) header.findViewById(R.id.title_white_mylist_size)).setText(String.valueOf(listsize));
				TextView text = (TextView) header.findViewById(R.id.title_white_mylist);
				text.setText(context.getString(R.string.tc_my_list));
				text.setTextColor(context.getResources().getColor(R.color.tc_lgnore_list_blue));
				header.findViewById(R.id.tc_white_title).setBackgroundResource(R.drawable.tc_junkfile_group_item_bg_blue);
			}
		}
	}
}
