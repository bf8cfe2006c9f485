/*
 * Backs a GridView with the caller's list, so changes to that list show after
 * notifyDataSetChanged. Each cell is a square whose side is the grid's width over its column
 * count, and its thumbnail is decoded from the file on every bind at about that size. The check
 * icon follows MediaInfo.isCheck(), and taps on it go to the listener given through
 * setStateOnClickListener.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.MediaInfo;

import java.util.List;

/**
 * Square cells over the caller's image list: a thumbnail and a state icon. The state icon is
 * tagged with its position for the state listener, as ImagesActivity expects.
 */
public class ImagesAdapter extends BaseAdapter {

	private Context context;
	private List<MediaInfo> datas;
	private GridView gridView;
	private View.OnClickListener stateOnClickListener;

	public ImagesAdapter(Context context, List<MediaInfo> datas, GridView gridView) {
		super();
		this.context = context;
		this.datas = datas;
		this.gridView = gridView;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int size = getCellSize();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tc_layout_junkfiles_image_item, null);
			// Fixed only when a cell is inflated, so recycled cells keep the size they got first.
			convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.tc_item_icon);
			holder.state = (ImageView) convertView.findViewById(R.id.tc_item_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, as a recycled cell shows a new position and the listener reads it
		// from the tag.
		holder.state.setTag(position);
		if (stateOnClickListener != null) {
			holder.state.setOnClickListener(stateOnClickListener);
		}
		MediaInfo info = datas.get(position);
		holder.icon.setImageBitmap(getThumbnail(info.getPath(), size));
		if (info.isCheck()) {
			holder.state.setImageResource(R.drawable.tc_junkfile_item_state_click);
		} else {
			holder.state.setImageResource(R.drawable.tc_junkfile_item_state);
		}
		return convertView;
	}

	// one column's width; before the grid is laid out, a third of the screen
	private int getCellSize() {
		int columns = gridView.getNumColumns() > 0 ? gridView.getNumColumns() : 3;
		int width = gridView.getWidth() > 0 ? gridView.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
		// Example: a grid 720 pixels wide with 3 columns gives 240-pixel cells.
		return width / columns;
	}

	// decodes the picture scaled down to about the cell size; null when it cannot be read
	private Bitmap getThumbnail(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Halves while both sides stay at or above size. Example: 4000x3000 with size 240 goes 2,
		// 4, 8; at 16 the height, 187, is below 240, so 8 is kept and the bitmap is 500x375.
		while (size > 0 && options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public void setStateOnClickListener(View.OnClickListener stateOnClickListener) {
		this.stateOnClickListener = stateOnClickListener;
	}

	private class ViewHolder {
		public ImageView icon;
		public ImageView state;
	}
}
