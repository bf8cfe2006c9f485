package com.cytalor.mobilesecurity.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for the gallery: the picture is fitted into the view and centred, and can be
 * zoomed about a point and fitted again.
 */
public class MyImageView extends ImageView {

	private boolean zoomed;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitToView();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!zoomed) {
			fitToView();
		}
	}

	/**
	 * Scales the picture to fit whole in the view, centred, and leaves the zoomed state.
	 */
	public void fitToView() {
		zoomed = false;
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float scale = Math.min((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - d.getIntrinsicWidth() * scale) / 2, (h - d.getIntrinsicHeight() * scale) / 2);
		setImageMatrix(matrix);
	}

	/**
	 * Enlarges the shown picture by factor about (x, y).
	 */
	public void zoomTo(float factor, float x, float y) {
		Matrix matrix = new Matrix(getImageMatrix());
		matrix.postScale(factor, factor, x, y);
		setImageMatrix(matrix);
		zoomed = true;
	}

	public boolean isZoomed() {
		return zoomed;
	}
}
