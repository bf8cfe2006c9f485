/*
 * Custom view that draws a ring: a full base circle in the arc color, then four colored segments
 * laid end to end clockwise from the top. The angle and color setters only store values, and
 * update() posts the redraw, so callers set the fields first and then call it. Segment angles are
 * drawn as given and are not scaled to fill 360 degrees.
 */
package com.cytalor.mobilesecurity.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cytalor.mobilesecurity.R;

public class ChartView extends View {
	private Paint paint;
	private int color = Color.WHITE, stroke_width = 18;
	/**
	 * init sets each segment to 90 degrees so the four fill the ring; space starts at 0, which
	 * leaves no gaps.
	 */
	private float apps_angle, media_angle, other_angle, available_angle, space = 0;
	private int apps_color, media_color, other_color, available_color;

	/**
	 * Start angles are in canvas degrees, where 0 points right and positive turns clockwise;
	 * onDraw uses only ORIENTATION_TOP.
	 */
	public static final int ORIENTATION_LEFT = 0;
	public static final int ORIENTATION_RIGHT = 180;
	public static final int ORIENTATION_TOP = -90;
	public static final int ORIENTATION_BOTTOM = 90;

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChartView(Context context) {
		super(context);
		init();

	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		apps_angle = media_angle = other_angle = available_angle = 90;
		apps_color = this.getResources().getColor(R.color.tc_blue_number);
		media_color = this.getResources().getColor(R.color.tc_orange);
		other_color = this.getResources().getColor(R.color.tc_red_number_cancle);
		available_color = this.getResources().getColor(R.color.tc_green_number);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = this.getWidth();
		int height = this.getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		// The stroke width is set before the radius is derived from it, so the ring fits inside
		// the view.
		paint.setStrokeWidth(stroke_width);
		paint.setStyle(Style.STROKE);
		// Uses integer halves of the smaller side minus the stroke; a 301x400 view gives 150 - 18
		// = 132.
		float radius = width / 2 > height / 2 ? height / 2 : width / 2;
		radius = radius - stroke_width;
		RectF oval = new RectF(width / 2 - radius, height / 2 - radius,
				width / 2 + radius, height / 2 + radius);
		paint.setColor(color);
		canvas.drawArc(oval, 0, 360, false, paint);
		// Each segment starts where the previous segment's full angle ended, then is shifted and
		// shortened by space, so the gap sits at the start of each segment. With apps 120, media
		// 60 and space 2, apps sweeps 118 from -88 and media sweeps 58 from 32.
		float start = ORIENTATION_TOP;
		paint.setColor(apps_color);
		canvas.drawArc(oval, start + space, apps_angle - space, false, paint);
		paint.setColor(media_color);
		start = start + apps_angle;
		canvas.drawArc(oval, start + space, media_angle - space, false, paint);
		paint.setColor(other_color);
		start = start + media_angle;
		canvas.drawArc(oval, start + space, other_angle - space, false, paint);
		paint.setColor(available_color);
		start = start + other_angle;
		canvas.drawArc(oval, start + space, available_angle - space, false, paint);
		
	}

	/**
	 * postInvalidate lets a non-UI thread request the redraw.
	 */
	public void update() {
		postInvalidate();// 子线程中刷新UI
	}

	public float getSpace() {
		return space;
	}

	public void setSpace(float space) {
		this.space = space;
	}

	public int getArcColor() {
		return color;
	}

	public void setArcColor(int color) {
		this.color = color;
	}

	public int getStroke_width() {
		return stroke_width;
	}

	public void setStroke_width(int stroke_width) {
		this.stroke_width = stroke_width;
	}

	public float getApps_angle() {
		return apps_angle;
	}

	public void setApps_angle(float apps_angle) {
		this.apps_angle = apps_angle;
	}

	public float getMedia_angle() {
		return media_angle;
	}

	public void setMedia_angle(float media_angle) {
		this.media_angle = media_angle;
	}

	public float getOther_angle() {
		return other_angle;
	}

	public void setOther_angle(float other_angle) {
		this.other_angle = other_angle;
	}

	public float getAvailable_angle() {
		return available_angle;
	}

	public void setAvailable_angle(float available_angle) {
		this.available_angle = available_angle;
	}

	public int getApps_color() {
		return apps_color;
	}

	public void setApps_color(int apps_color) {
		this.apps_color = apps_color;
	}

	public int getMedia_color() {
		return media_color;
	}

	public void setMedia_color(int media_color) {
		this.media_color = media_color;
	}

	public int getOther_color() {
		return other_color;
	}

	public void setOther_color(int other_color) {
		this.other_color = other_color;
	}

	public int getAvailable_color() {
		return available_color;
	}

	public void setAvailable_color(int available_color) {
		this.available_color = available_color;
	}

}
