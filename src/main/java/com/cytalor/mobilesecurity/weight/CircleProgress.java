/*
 * Draws a circular progress ring: a grey full circle and an orange arc whose sweep follows the
 * percentage given to setMainProgress.
 */
package com.cytalor.mobilesecurity.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条: a grey ring with an arc over it, from the top clockwise, for the main progress in
 * percent.
 */
public class CircleProgress extends View {

	private int mainProgress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgress(Context context) {
		super(context);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMainProgress(int percent) {
		// The value is clamped to 0..100, so 130 draws a full ring and -5 draws none.
		mainProgress = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring is a twelfth of the shorter side thick, e.g. 10px in a 120px view; the oval is
		// inset by half of that so the stroke stays inside the view.
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.rgb(220, 220, 220));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(255, 140, 0));
		// Starting at -90 degrees puts the start of the arc at the top; 25 percent sweeps 90
		// degrees.
		canvas.drawArc(oval, -90, 360 * mainProgress / 100f, false, paint);
	}
}
