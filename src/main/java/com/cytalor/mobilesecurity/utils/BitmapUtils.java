/*
 * Makes copies of bitmaps with rounded corners, from a bitmap, a drawable or a resource, and
 * decodes image files at a reduced size. The drawable and resource forms first turn their input
 * into a bitmap and then share the same masking step, and a null at any stage comes back out as
 * null.
 */
package com.cytalor.mobilesecurity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Icons with rounded corners and pictures decoded at a reduced size; null in, null out. */
public class BitmapUtils {
	/** Longest side of a picture decoded by getZoomBitmap. */
	private static final int ZOOM_MAX_SIDE = 1024;

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if (bitmap == null) {
			return null;
		}
		// ARGB_8888 keeps an alpha channel, so the corners that are cut away can be left
		// transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// This rounded rectangle is a mask: SRC_IN below keeps the source bitmap's pixels only
		// where the shape was painted, so everything outside the corners stays transparent.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static Bitmap getRoundedCornerBitmap(Context context, Drawable drawable, float roundPx) {
		return getRoundedCornerBitmap(drawableToBitmap(drawable), roundPx);
	}

	public static Bitmap getRoundedCornerBitmap(Context context, int resId, float roundPx) {
		return getRoundedCornerBitmap(
				BitmapFactory.decodeResource(context.getResources(), resId), roundPx);
	}

	/** Draws any drawable into a bitmap of its own size (at least 1x1). */
	static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable
				&& ((BitmapDrawable) drawable).getBitmap() != null) {
			// A BitmapDrawable's own bitmap is handed back itself, not a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1, as a ColorDrawable does, so such a drawable
		// is drawn into a 1x1 bitmap.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/** Decodes the picture at path, sampled down until its longest side fits ZOOM_MAX_SIDE. */
	public static Bitmap getZoomBitmap(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the size is read into outWidth and outHeight, and no
		// pixels are allocated.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles until the longest side fits: for 3000x2000 the side is 3000, then
		// 1500, then 750 at sample 4, so about 750x500 is decoded.
		while (Math.max(options.outWidth, options.outHeight) / sample > ZOOM_MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
