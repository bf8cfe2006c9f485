/*
 * Supplies image views to the gallery from a list of MediaInfo. Bitmaps are decoded on demand and
 * kept in an LRU cache keyed by file path and bounded in bytes. getView reuses a recycled
 * MyImageView, clears it and fills it from getBitmap, which checks the cache before decoding.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cytalor.mobilesecurity.bean.MediaInfo;
import com.cytalor.mobilesecurity.utils.BitmapUtils;
import com.cytalor.mobilesecurity.weight.MyImageView;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	private Context context;
	private List<MediaInfo> datas;
	private LruCache<String, Bitmap> mMemoryCache;

	public GalleryAdapter(Context context, List<MediaInfo> datas) {
		super();
		this.context = context;
		this.datas = datas;

		// The cache budget is one eighth of the heap limit in bytes; a 64 MB limit gives 8 MB.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory());

		final int cacheSize = maxMemory / 8;

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts each entry by its pixel bytes to match the byte budget. A 1000x1000
				// bitmap with 4000 bytes per row counts 4,000,000.
				return value.getRowBytes() * value.getHeight();
			}
		};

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
		MyImageView imageView = (MyImageView) convertView;

		if (imageView == null) {
			imageView = new MyImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			imageView.setTag("Holder");
		}

		// Clears the recycled view first, so it never shows the previous position's image if
		// decoding fails.
		imageView.setImageBitmap(null);
		MediaInfo info = datas.get(position);
		if (info != null) {
			Bitmap bmp = getBitmap(info.getPath());

			imageView.setTag(info.getPath());
			// A null bitmap (failed decode) leaves the view empty.
			if (bmp != null) {
				// Putting a cache hit again marks it most recently used.
				mMemoryCache.put(info.getPath(), bmp);
				imageView.setImageBitmap(bmp);
			}
		}

		return imageView;
	}

	private Bitmap getBitmap(String path) {
		Bitmap bitmap;
		bitmap = mMemoryCache.get(path);

		if (bitmap == null) {
			try {
				// Decode errors are caught and logged, and bitmap stays null for the caller.
				bitmap = BitmapUtils.getZoomBitmap(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

}
