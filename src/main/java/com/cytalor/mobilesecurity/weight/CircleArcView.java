/*
 * Custom view that shows progress as a ring: a faint full circle, a white arc sweeping step
 * degrees clockwise from the top, and the tc_img_point bitmap centered on the arc's end. It does
 * not animate itself; callers drive it through setStep, which may be called from a background
 * thread.
 */
package com.cytalor.mobilesecurity.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cytalor.mobilesecurity.R;

/**
 * 环形扫描
 */
public class CircleArcView extends View {

	private Paint paint;
	private int color = Color.WHITE;
	private int stroke_width = 6;
	private int angle = 300;
	private int point_radius = 4;
	private int step;
	private float dx, dy;
	private Bitmap bitmap;
	private boolean flag;
	private long start;
	private boolean isUpdate;
	public CircleArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CircleArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleArcView(Context context) {
		super(context);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);// 图像边缘抗锯齿
		// The drawable is cast to BitmapDrawable so onDraw can draw its Bitmap directly.
		bitmap = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.tc_img_point)).getBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = this.getWidth();
		int height = this.getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		paint.setStrokeWidth(stroke_width);
		paint.setStyle(Style.STROKE);
		// Uses float halves of the smaller side minus the stroke; a 200x300 view gives 100 - 6 =
		// 94.
		float radius = width / 2.0f > height / 2.0f ? height / 2.0f: width / 2.0f;
		radius = radius - stroke_width;
		Log.i("TAG", width + "," + height + "," + radius);
		RectF oval = new RectF(width / 2.0f - radius, height / 2.0f - radius, width
				/ 2.0f + radius, height / 2.0f + radius);
		paint.setColor(this.getContext().getResources().getColor(R.color.tc_shallow_white));
		canvas.drawArc(oval, -90, 360, false, paint);
		paint.setColor(this.getContext().getResources().getColor(R.color.tc_white));
		canvas.drawArc(oval, -90, step, false, paint);
		// Subtracting 90 matches the arc's start at -90, so the bitmap follows the arc's end; step
		// 90 puts it at the right-hand side.
		double radian = Math.toRadians(step - 90);
		float pointX = (float) (width / 2 + Math.cos(radian) * radius);// 根据原点坐标和圆半径以及对应角度计算出直线的终点坐标
		float pointY = (float) (height / 2 + Math.sin(radian) * radius);
		dx = getBitmapLeft(pointX);// 点X坐标减去图片宽度一半
		dy = getBitmapTop(pointY);// 点Y坐标减去图片高度一半
		canvas.drawBitmap(bitmap, dx, dy, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Reports each spec size less 10 pixels, whatever the spec mode.
		this.setMeasuredDimension(width - 10, height-10);
	}

	/**
	 * Shifts by half the bitmap width, rounded down by integer division, so a 21-pixel-wide bitmap
	 * moves its left edge 10 pixels.
	 */
	public float getBitmapLeft(float pointX) {
		int size = bitmap.getWidth();
		return pointX - size / 2;
	}

	public float getBitmapTop(float pointY) {
		int size = bitmap.getHeight();
		return pointY - size / 2;
	}

	public void setStep(int step) {
		this.step = step;
		postInvalidate();// 子线程中刷新UI
	}
	public void setAngle(int angle) {
		this.angle = angle;
		postInvalidate();// 子线程中刷新UI
	}

}
