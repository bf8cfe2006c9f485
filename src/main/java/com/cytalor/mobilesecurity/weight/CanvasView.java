/*
 * Custom view that draws three concentric OutsideCircle rings, each sharing the same three decoded
 * drawable bitmaps, centered horizontally and a third of the way down. The rings are built on the
 * first frame with a nonzero size and reused after that, and every frame is passed the current
 * isStandard flag. While isStart is true, each draw schedules another one 500 ms later.
 */
package com.cytalor.mobilesecurity.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cytalor.mobilesecurity.R;

import java.util.ArrayList;
import java.util.List;

public class CanvasView extends View {
	private Paint mPaint;
	private InsideCircle insideCircle;
	private List<OutsideCircle> outsideCircles = new ArrayList<OutsideCircle>();
	private Bitmap[] bitmaps;
	private boolean isStart;
	/** 圆与圆之间的距离 */
	private float circleDistance = 80f;
	private int ringIndex = -1;
	private boolean isStandard;
	private static final int FRAME_DELAY = 500;
	private boolean isScale;
	private int color;
	/**
	 * Static, so the screen density of the last constructed instance is seen by all instances.
	 */
	public static float density;
	public CanvasView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CanvasView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		bitmaps = new Bitmap[3];
		bitmaps[0] = getResourceBitmap(R.drawable.tc_junk_scan_file);
		bitmaps[1] = getResourceBitmap(R.drawable.tc_junk_scan_dot_cache);
		bitmaps[2] = getResourceBitmap(R.drawable.tc_junk_scan_apk);
		isStart = true;
		density = getResources().getDisplayMetrics().density;
		Log.i("TAG", ""+density);
		// Ring spacing is scaled by density minus 0.5 unless density is exactly 1.5; density 3.0
		// gives 80 * 2.5 = 200.
		if(density != 1.5f){
			isScale = true;
		}
		if (isScale) {
			circleDistance *= density - 0.5f;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int mWidth = getWidth();
		int mHeight = getHeight();
		if (mWidth == 0 || mHeight == 0) {
			return;
		}
		// 清除画布
		canvas.drawColor(Color.TRANSPARENT);
		// 中点
		float midX = mWidth / 2;
		float midY = mHeight / 3;
		// Ring sizes come from the first measured size only; later size changes keep the old
		// rings.
		if (outsideCircles.isEmpty()) {
			float minSide = mWidth > mHeight ? mHeight : mWidth;
			for (int i = 0; i < 3; i++) {
				// On a 1080x1920 view at density 3 the radii are about 469.6, 669.6 and 869.6.
				float radius = minSide / 2.3f + i * circleDistance;
				OutsideCircle circle = new OutsideCircle(getContext(), bitmaps,
						midX, midY, radius);
				circle.setSpeed(0.0);
				switch (i) {
				case 0:
					circle.setCirclePointPosition(120);
					break;
				case 1:
					circle.setCirclePointPosition(90);
					break;
				case 2:
					circle.setCirclePointPosition(100);
					break;

				default:
					break;
				}
				outsideCircles.add(circle);
			}
		}
		// 画圆外
		for (OutsideCircle circle : outsideCircles) {
			// The pre-increment hands the rings indices 0, 1, 2. ringIndex is reset to -1 after the
			// loop so the next frame starts again at 0.
			circle.onDrawFrame(canvas, ++ringIndex, isStandard);
		}
		ringIndex = -1;

		// setStart(false) ends the loop at the next drawn frame; setting it to true again does not
		// request a draw by itself.
		if (isStart) {
			postInvalidateDelayed(FRAME_DELAY);
		}
	}

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	/**
	 * 根据资源文件ID从Resource中获取图片
	 */
	private Bitmap getResourceBitmap(int resid) {
		return BitmapFactory.decodeResource(getResources(), resid);
	}

	public boolean isStandard() {
		return isStandard;
	}

	public void setStandard(boolean isStandard) {
		this.isStandard = isStandard;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}


}
