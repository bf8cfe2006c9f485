/*
 * ListView adapter that draws each MediaInfo in a list it shares with its caller: name, duration
 * as mm:ss, artist, size and a check icon. Rows are recycled through a ViewHolder kept in the
 * row's tag. The caller's selection listener is attached to each row's check icon, with the row
 * position as the icon's tag.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.MediaInfo;
import com.cytalor.mobilesecurity.utils.CreateFontUtils;
import com.cytalor.mobilesecurity.utils.FileToolUtils;
import com.cytalor.mobilesecurity.utils.TimeUtils;

import java.util.List;

public class MusicAdapter extends BaseAdapter implements IJunkFilesWhat {

	private Context context;
	private List<MediaInfo> datas;
	private View.OnClickListener selectedOnClickListener;

	/**
	 * Keeps the caller's list object itself rather than a copy, so the caller's changes show after
	 * notifyDataSetChanged.
	 */
	public MusicAdapter(Context context, List<MediaInfo> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an entry's id changes when entries before it are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and styled only when no recycled view is given, and its fonts are set
		// once here. Recycled rows reuse the holder from their tag.
		if (convertView == null) {
			// Inflated with no parent, so the layout params on the XML root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.tc_layout_junkfiles_music_item, null);
			holder = new ViewHolder();
			holder.layout = convertView.findViewById(R.id.item_bg);
			holder.name = (TextView) convertView.findViewById(R.id.tc_item_name);
			holder.name.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_BOLD));
			holder.timer = (TextView) convertView.findViewById(R.id.tc_item_timer);
			holder.timer.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_LIGHT));
			holder.split = (TextView) convertView.findViewById(R.id.tc_itme_split);
			holder.split.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_LIGHT));

			holder.song = (TextView) convertView.findViewById(R.id.tc_item_song);
			holder.song.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_LIGHT));

			holder.size = (TextView) convertView.findViewById(R.id.tc_item_size);
			holder.size.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_LIGHT));

			holder.state = (ImageView) convertView.findViewById(R.id.tc_item_state);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener and position tag are set on every bind, so a recycled icon always reports
		// the row it now shows.
		if (null != selectedOnClickListener) {
			holder.state.setOnClickListener(selectedOnClickListener);
			holder.state.setTag(position);
		}
		MediaInfo info = datas.get(position);
		holder.name.setText(info.getName());
		holder.timer.setText(TimeUtils.formatDate("mm:ss", info.getTimer()));
		holder.split.setText("-");
		holder.song.setText(info.getArtist());
		holder.size.setText(FileToolUtils.formatFileSize(info.getSize()));
		// Both branches set an image, so a recycled row never keeps the previous row's check
		// state.
		if (info.isCheck()) {
			holder.state.setImageResource(R.drawable.tc_junkfile_item_state_click);
		} else {
			holder.state.setImageResource(R.drawable.tc_junkfile_item_state);
		}
		return convertView;
	}

	private class ViewHolder {
		public View layout;
		public TextView name;
		public TextView timer;
		public TextView split;
		public TextView song;
		public TextView size;
		public ImageView state;
	}

	public View.OnClickListener getSelectedOnClickListener() {
		return selectedOnClickListener;
	}

	/**
	 * getView reads this on each bind, so rows pick it up the next time they are drawn.
	 */
	public void setSelectedOnClickListener(View.OnClickListener selectedOnClickListener) {
		this.selectedOnClickListener = selectedOnClickListener;
	}

}
