/*
 * Hosts one InsideCircle and lets it draw each frame. The circle is built lazily on the first draw
 * where the view has a non-zero size, because the size is not known until layout. The speed is set
 * to 0, so the wedge stays at its starting angle, and the clean colour comes from this view.
 */
package com.cytalor.mobilesecurity.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 圆弧view
 */
public class InsideView extends View{
	private InsideCircle insideCircle;
	private boolean isStart;
	private float circleDistance = 80;
	private int color;
	private float density;
	private boolean isScale;

	public InsideView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public InsideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public InsideView(Context context) {
		super(context);
		init();
	}
	private void init(){
		color = Color.rgb(148, 204, 35);
		
		density = getResources().getDisplayMetrics().density;
		
		Log.i("TAG", "" +density);
		
		// Any density other than exactly 1.5 sets isScale.
		if(density != 1.5f){
			isScale = true;
		}
		
		if(isScale){
			circleDistance = circleDistance * (density-0.5f);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int mWidth = getWidth();
		int mHeight = getHeight();
		if(mWidth == 0 || mHeight == 0){
			return;
		}
		
		// The circle is built only once, so later size changes do not rebuild it.
		if(!isStart){
			float radius = 0;
			if(mWidth > mHeight){
				radius = mHeight;
			}else{
				radius = mWidth;
			}
			// The radius is the shorter side divided by 3.5: for 1080×1920 that gives 1080 / 3.5 ≈
			// 308.6.
			radius = radius/3.5f;
			insideCircle = new InsideCircle(60, mWidth,mHeight, radius);
			// With a speed of 0 the start angle never moves, so the wedge is still.
			insideCircle.setSpeed(0);
			insideCircle.setCleamColor(color);
			if(isScale){
				insideCircle.setDensity(density);
			}
			isStart = true;
		}
		insideCircle.onDrawFrame(canvas);
	}

	public int getColor() {
		return color;
	}

	/**
	 * Before the first draw there is no circle yet; it takes this colour when it is built.
	 */
	public void setColor(int color) {
		this.color = color;
		if (insideCircle != null)
			insideCircle.setCleamColor(color);
	}
}
