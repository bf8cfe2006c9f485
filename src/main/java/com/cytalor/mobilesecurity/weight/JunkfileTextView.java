/*
 * Shows a running byte count as a number and a unit. onUpdateDraw turns the bytes into those two
 * strings through FileToolUtils and asks for a redraw with postInvalidate, which works from any
 * thread. The text circle is built on the first draw with a non-zero size and is handed the latest
 * strings on each frame.
 */
package com.cytalor.mobilesecurity.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cytalor.mobilesecurity.utils.FileToolUtils;

/**
 * 圆弧view
 */
public class JunkfileTextView extends View{
	private JunkfileTextCircle textCircle;
	private boolean isStart;
	private float circleDistance = 80;
	private float density;
	private boolean isScale;
	private String size = "0.00";
	private String unit = "KB";

	public JunkfileTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public JunkfileTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public JunkfileTextView(Context context) {
		super(context);
		init();
	}
	private void init(){
		
		density = getResources().getDisplayMetrics().density;
		
		Log.i("TAG", "" +density);
		
		// Any density other than 1.5 passes to the text circle, which caps it at 2 and scales its
		// text.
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
		
		if(!isStart){
			float radius = 0;
			if(mWidth > mHeight){
				radius = mHeight;
			}else{
				radius = mWidth;
			}
			radius = radius/3.5f;
			// It is built once, from the size of the first draw that is not empty.
			textCircle = new JunkfileTextCircle(getContext(), mWidth,mHeight, radius);
			
			if(isScale){
				textCircle.setDensity(density);
			}
			isStart = true;
		}
		textCircle.onDrawFrame(canvas,size,unit);
		
	}
	/**
	 * The fields are only replaced here; the next onDraw hands them to the text circle.
	 */
	public void onUpdateDraw(long bytes){
		this.size = FileToolUtils.formatFileForSize(bytes);
		this.unit = FileToolUtils.formatFileForUnit(bytes);
		postInvalidate();
	}
	
}
