/*
 * Lays out three texts for the junk-size display: a large size number centred horizontally at one
 * third of the height, a smaller scanning label above it, and the unit just to the right of the
 * number. On every onDrawFrame call it stores the new size and unit, works out the text sizes
 * again from the density, measures again, and then draws. The paints and measurements are shared
 * fields that restTextSize updates before each draw, so drawing uses the values from the current
 * strings.
 */
package com.cytalor.mobilesecurity.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cytalor.mobilesecurity.R;

public class JunkfileTextCircle {
	private float centerX;
	private float centerY;
	private float radius; //中间小圆半径
	private Paint mPaint;
	private RectF circleRectF;
	private float strokWidth = 8;
	private int color = Color.WHITE;
	private float mHeight,mWidth;
	private Paint sizePaint,scanPaint,unitPaint;
	private float sizelen,unitlen,scanlen,sizeHeight,newY,scanHeight;
	private float density = 1.0f;
	private Paint.FontMetrics sizeFm = null;
	private Paint.FontMetrics scanFm = null;
	private String size = "0.00";
	private String unit = "KB";
	private Context context;
	/**
	 * 圆弧动态演示
	 */
	public JunkfileTextCircle(Context context, float mWidth, float mHeight, float radius) {
		super();
		this.context = context;
		this.mWidth = mWidth;
		this.mHeight = mHeight;
		this.radius = radius;
		init();
	}
	
	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		// The density is capped at 2, so 3.0 becomes 2; the cap applies only when this setter is
		// called.
		this.density = density>=2?2:density;
	}

	private void init(){
		centerY = mHeight/3;
		sizePaint = new Paint();
		sizePaint.setAntiAlias(true);
		sizePaint.setTextSize(70);
		sizePaint.setTextAlign(Paint.Align.CENTER);
		sizePaint.setColor(Color.WHITE);
		sizelen = sizePaint.measureText(size);
		sizeFm = sizePaint.getFontMetrics();
		sizeHeight = sizeFm.bottom - sizeFm.top;
		// This puts the baseline so the text box is centred vertically on mHeight/3. For example,
		// with top -66 and bottom 18 the box is 84 high, and the baseline is mHeight/3 + 42 - 18 =
		// mHeight/3 + 24.
		newY = mHeight/3+(sizeHeight/2-sizeFm.bottom);
		
		scanPaint = new Paint();
		scanPaint.setAntiAlias(true);
		scanPaint.setColor(Color.WHITE);
		scanPaint.setTextAlign(Paint.Align.CENTER);
		scanPaint.setTextSize(35);
		scanlen = scanPaint.measureText(context.getResources().getString(R.string.tc_junkfile_scaning));
		scanFm = scanPaint.getFontMetrics();
		scanHeight = scanFm.bottom - scanFm.top;
		
		unitPaint = new Paint();
		unitPaint.setAntiAlias(true);
		unitPaint.setTextSize(35);
		unitPaint.setColor(Color.WHITE);
	}
	
	/**
	 * The base sizes 70 and 35 are multiplied by density when it is not 1, so density 2 gives 140
	 * and 70. The new size string is measured again, because sizelen and the unit position depend
	 * on it.
	 */
	private void restTextSize(){
		currentSize = 70;
		if(density!=1.0f){
			currentSize = 70*density;
		}
		
		sizePaint.setTextSize(currentSize);
		sizelen = sizePaint.measureText(size);
		sizeFm = sizePaint.getFontMetrics();
		sizeHeight = sizeFm.bottom - sizeFm.top;
		newY = mHeight/3+(sizeHeight/2-sizeFm.bottom);
		
		currentSize = 35;
		if(density!=1.0f){
			currentSize = 35*density;
		}
		
		scanPaint.setTextSize(currentSize);
		scanlen = scanPaint.measureText(context.getResources().getString(R.string.tc_junkfile_scaning));
		scanFm = scanPaint.getFontMetrics();
		scanHeight = scanFm.bottom - scanFm.top;
		
		currentSize = 35;
		if(density!=1.0f){
			currentSize = 35*density;
		}
		unitPaint.setTextSize(currentSize);
	}
	/**
	 * A scratch value that restTextSize uses while setting each paint.
	 */
	private float currentSize = 0;
	public void onDrawFrame(Canvas canvas,String size,String unit) {
		this.size = size;
		this.unit = unit;
		restTextSize();
		
		canvas.drawText(size, mWidth/2, newY, sizePaint);
		canvas.drawText(context.getResources().getString(R.string.tc_junkfile_scaning),
				mWidth/2, centerY-scanHeight, scanPaint);
		// This is the right edge of the centred number: for a width of 1080 and sizelen 200 it is
		// 440 + 200 = 640. unitPaint keeps the default left alignment, so the unit starts exactly
		// there.
		centerX = (mWidth-sizelen)/2+sizelen;
		// The unit is lifted from the number's baseline by half the number's height, then lowered
		// by half the label's height.
		canvas.drawText(unit, centerX, newY-sizeHeight/2+scanHeight/2, unitPaint);
	}
	public float getCenterX() {
		return centerX;
	}
	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}
	public float getCenterY() {
		return centerY;
	}
	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	
	public float getRadius() {
		return radius;
	}
	public void setRadius(float radius) {
		this.radius = radius;
	}
	public Paint getmPaint() {
		return mPaint;
	}
	public void setmPaint(Paint mPaint) {
		this.mPaint = mPaint;
	}
	public RectF getCircleRectF() {
		return circleRectF;
	}
	public void setCircleRectF(RectF circleRectF) {
		this.circleRectF = circleRectF;
	}

	public float getStrokWidth() {
		return strokWidth;
	}
	public void setStrokWidth(float strokWidth) {
		this.strokWidth = strokWidth;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
}
