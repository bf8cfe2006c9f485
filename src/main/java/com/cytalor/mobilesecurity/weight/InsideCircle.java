/*
 * Draws, onto a canvas passed in for each frame, a stroked circle of the given radius centred at
 * (width/2, height/3). Over it goes a translucent pie wedge cut from a much larger circle, then a
 * filled wedge with the same angles inside the small circle in the clean colour. All the geometry
 * is worked out once in init from the constructor arguments, so the centre, radius and stroke
 * setters do not move the rectangles that were already built. Each onDrawFrame call advances
 * startAngle by speed, so repeated calls sweep the wedges around the centre.
 */
package com.cytalor.mobilesecurity.weight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;

public class InsideCircle {
	private float centerX;
	private float centerY;
	private float radius; //中间小圆半径
	private Paint mPaint;
	private RectF circleRectF;
	/**
	 * init overwrites this with 60, so every wedge starts 60 degrees clockwise from the positive x
	 * axis.
	 */
	private float startAngle = 0;
	/**
	 * The wedge's sweep in degrees; it is also the amount the shader rotates on each frame.
	 */
	private float angle = 60;
	private double speed = 6;
	private float strokWidth = 8;
	private int color = Color.WHITE;
	private  SweepGradient mShader;
	/**
	 * The large wedge's radius is made much bigger than the view, so the wedge reaches past its
	 * edges.
	 */
	private float drogressRadius;
	private RectF minusRectF;
	private int cleamColor = Color.GREEN;
	private Paint textPaint;
	private float mHeight,mWidth;
	private float density = 1.0f;
	/**
	 * 圆弧动态演示
	 */
	public InsideCircle(float angle, float mWidth, float mHeight, float radius) {
		super();
		this.angle = angle;
		this.mWidth = mWidth;
		this.mHeight = mHeight;
		this.radius = radius;
		init();
	}
	
	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	private void init(){
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		mPaint = new Paint();
		mPaint.setStrokeWidth(strokWidth);
		mPaint.setColor(color);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		startAngle = 60;
		centerX = mWidth/2;
		centerY = mHeight/3;
		float draogressWidthRadius = mWidth/3*2;
		float draogressHeightRadius = mHeight/3*2;
		// It takes the larger of two thirds of the width and two thirds of the height, then adds
		// 200. For a 1080×1920 view: 720 versus 1280, so 1280 + 200 = 1480.
		drogressRadius = draogressWidthRadius>draogressHeightRadius?draogressWidthRadius:draogressHeightRadius;
		drogressRadius = drogressRadius+200;
		circleRectF = new RectF();
		circleRectF.left = centerX - drogressRadius;
		circleRectF.top = centerY - drogressRadius;
		circleRectF.right = centerX + drogressRadius;
		circleRectF.bottom = centerY + drogressRadius;
		minusRectF = new RectF();
		// This rectangle is inset from the circle by the stroke width, so the inner wedge stays
		// inside the ring: with radius 300 and stroke 8, its half-side is 292.
		minusRectF.left = centerX - radius + strokWidth;
		minusRectF.top = centerY - radius + strokWidth;
		minusRectF.right = centerX + radius - strokWidth;
		minusRectF.bottom = centerY + radius - strokWidth;
		// The start and end colours are the same, so the gradient fills evenly with one
		// translucent colour.
		mShader = new SweepGradient(0, 0, 0x3FFFFFFF, 0x3FFFFFFF);
	}
	
    public void onDrawFrame(Canvas canvas) {
		mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        // The shader from the previous frame is still on the paint and has to be cleared,
        // otherwise the plain ring would be drawn through it.
        mPaint.setShader(null);
        canvas.drawCircle(centerX, centerY, radius, mPaint);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The rotation builds up: each frame adds angle degrees on top of the shader's current
        // local matrix.
        Matrix matrix = new Matrix();
        mShader.getLocalMatrix(matrix);
        matrix.postRotate(angle, centerX, centerY);
        mShader.setLocalMatrix(matrix);
        mPaint.setShader(mShader);
        // useCenter is true, so the arc is closed through the centre into a pie slice.
        canvas.drawArc(circleRectF, startAngle, angle, true, mPaint);

        mPaint.setColor(cleamColor);
        mPaint.setShader(null);
        canvas.drawArc(minusRectF, startAngle , angle , true, mPaint);
        // With speed 6, starting from 60: after 50 frames the angle reaches 360, which is kept;
        // the next frame gives 366, which wraps to 0.
        startAngle += speed;
        startAngle = startAngle>360?0:startAngle;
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

	public int getCleamColor() {
		return cleamColor;
	}

	public void setCleamColor(int cleamColor) {
		this.cleamColor = cleamColor;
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
	public float getAngle() {
		return angle;
	}
	public void setAngle(float angle) {
		this.angle = angle;
	}
	public double getSpeed() {
		return speed;
	}
	public void setSpeed(double speed) {
		this.speed = speed;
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
	public float getDrogressRadius() {
		return drogressRadius;
	}
	public void setDrogressRadius(float drogressRadius) {
		this.drogressRadius = drogressRadius;
	}
}
