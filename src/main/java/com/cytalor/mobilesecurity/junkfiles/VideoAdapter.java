/*
 * Supplies one row per MediaInfo for the video list, showing a thumbnail, name, duration, artist,
 * size and a check-state icon. Rows reuse views through a ViewHolder kept in the view tag. The
 * state icon carries its position as a tag so the listener set by the owning activity can find the
 * item to toggle.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class VideoAdapter extends BaseAdapter implements IJunkFilesWhat {
	private Context context;
	private List<MediaInfo> datas;
	private OnClickListener selectedOnClickListener;
	
	public VideoAdapter(Context ctx,List<MediaInfo> datas){
		this.context=ctx;
		this.datas=datas;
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
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Typefaces are applied only at inflation because recycled views keep them.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.tc_layout_junkfiles_video_item, null);
			holder=new ViewHolder();
			holder.layout=convertView.findViewById(R.id.item_bg);
			holder.icon=(ImageView) convertView.findViewById(R.id.tc_item_icon);
			holder.name=(TextView) convertView.findViewById(R.id.tc_item_name);
			holder.name.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_BOLD));
			holder.timer=(TextView) convertView.findViewById(R.id.tc_item_timer);
			holder.timer.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_LIGHT));
			holder.split=(TextView) convertView.findViewById(R.id.tc_itme_split);
			holder.split.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_LIGHT));
			holder.song=(TextView) convertView.findViewById(R.id.tc_item_song);
			holder.song.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_LIGHT));
			holder.size=(TextView) convertView.findViewById(R.id.tc_item_size);
			holder.size.setTypeface(CreateFontUtils.createFromAsset(context, CreateFontUtils.FONT_LIGHT));
			holder.state=(ImageView) convertView.findViewById(R.id.tc_item_state);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		// The position tag is rewritten on every bind, so a recycled row reports the item it now
		// shows.
		if(selectedOnClickListener!=null){
			holder.state.setOnClickListener(selectedOnClickListener);
			holder.state.setTag(position);
		}
		MediaInfo info=datas.get(position);
		
		// The thumbnail is decoded from the file on every bind, with kind 1, which is MediaStore's
		// MINI_KIND.
		holder.icon.setImageBitmap(ThumbnailUtils.createVideoThumbnail(info.getPath(),1));
		holder.name.setText(info.getName());
		// The duration is shown as minutes and seconds through the mm:ss pattern passed to
		// TimeUtils.
		holder.timer.setText(TimeUtils.formatDate("mm:ss", info.getTimer()));
		holder.split.setText("-");
		holder.song.setText(info.getArtist());
		holder.size.setText(FileToolUtils.formatFileSize(info.getSize()));
		// The icon mirrors the check flag that the activity's listener toggles before calling
		// notifyDataSetChanged.
		if(info.isCheck()){
			holder.state.setImageResource(R.drawable.tc_junkfile_item_state_click);
		} else {
			holder.state.setImageResource(R.drawable.tc_junkfile_item_state);
		}
		return convertView;
	}
	
	private class ViewHolder {
		public View layout;
		public ImageView icon;
		public TextView name;
		public TextView timer;
		public TextView split;
		public TextView song;
		public TextView size;
		public ImageView state;
	}

	public OnClickListener getSelectedOnClickListener() {
		return selectedOnClickListener;
	}

	public void setSelectedOnClickListener(OnClickListener selectedOnClickListener) {
		this.selectedOnClickListener = selectedOnClickListener;
	}

}
