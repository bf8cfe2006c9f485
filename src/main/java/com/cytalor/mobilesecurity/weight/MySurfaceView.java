/*
 * Runs a render loop on its own thread for each surface lifetime: surfaceCreated starts it, and
 * surfaceDestroyed raises the stop flag and waits for the thread to end. Each frame fills the
 * background; if startWave has been called and the view has a size, every WaterWave in the list
 * draws itself, otherwise the lower half is filled with mPaint. A vertical drag sets every wave's
 * water level from the drag distance. myDraw, addWaterWave and removeChild are synchronized on the
 * view, so list changes do not interleave with a frame.
 */
package com.cytalor.mobilesecurity.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the water waves on a separate thread. stopping is the stop signal: false while the loop should
 * keep running.
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback,Runnable {

	private Thread drawThread;
	private volatile boolean stopping;
	private List<WaterWave> waves;
	private boolean mStarted;
	/**
	 * setBackgroundColor is overridden to store only this value, which myDraw uses for its fill;
	 * the View's own background is left as it was.
	 */
	private int bg_color = Color.BLACK;

	private final static long FRAME_TIME = 60;
	private long start;
	private Paint mPaint;
	private float startX,startY;
	public MySurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**surfaceView初始化**/
	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySurfaceView(Context context) {
		super(context);
		init();
	}

	private void init(){
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		waves = new ArrayList<WaterWave>();
		mPaint = new Paint();
		// mPaint takes its colour only here, so a later setBackgroundColor does not change the
		// lower-half rectangle.
		mPaint.setColor(bg_color);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Thread can be started only once, so each new surface gets its own.
		drawThread = new Thread(this);
		stopping = false;
		drawThread.start();
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopping = true;
		// If the join is interrupted, the loop tries again; stopping is cleared only once the draw
		// thread has really ended.
		while(stopping){
			try {
				drawThread.join();
				stopping = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setBackgroundColor(int bg_color) {
		this.bg_color = bg_color;
	}
	public int getBackgroundColor(){
		return bg_color;
	}
	
	private synchronized void myDraw(Canvas canvas){
		int width = getWidth();
		int height = getHeight();
		canvas.drawColor(bg_color);
		if(mStarted && width != 0 && height != 0){
			for (int i = 0; i < waves.size(); i++) {
				WaterWave wave = waves.get(i);
				/**绘制水波**/
				wave.drawWaterWave(canvas, width, height);
			}
		}else{
			// Drawn whenever the waves are not started, or whenever width or height is 0.
			canvas.drawRect(0,height/2,width,height,mPaint);
		}
	}
	

	/**开始水波动画**/
	public void startWave(){
		if(!mStarted){
			mStarted = true;
		}
	}
	
	/**停止水波动画**/
	public void stopWave(){
		if(mStarted){
			mStarted = false;
		}
	}
	/**添加water效果**/
	public synchronized void addWaterWave(WaterWave wave){
		if(wave != null){
			waves.add(wave);
		}
	}
	/**根据标志进行删除**/
	public synchronized void removeChild(WaterWave child,boolean delete){
		if(delete){
			// Removal uses equals, and it happens only when delete is true.
			waves.remove(child);   //检测是否相同
		}
	}
	/**获取指定的WaterWave**/
	public WaterWave getChild(int position){
		// A position at or past the end returns null; a negative one throws from the list.
		if(position < waves.size()){
			return waves.get(position);
		}
		return null;
	}
	/**增加或减小水的高度,高度范围0-1,表示比例**/
	public void setWaterWaveLevel(float distance){
		// The drag distance becomes a fraction of the height: a 300-pixel drag on a 1200-pixel
		// view gives 0.25.
		float level =  distance/ getHeight();
		for(WaterWave w:waves){
			w.setWaterLevel(level);
		}
	}
	@Override
	public void run() {
		while (!stopping) {
			try {
				long end = System.currentTimeMillis();
				Canvas canvas = getHolder().lockCanvas();
				if(canvas != null){
					myDraw(canvas);
					// lockCanvas can return null when the surface is not ready, and then the frame
					// is skipped.
					getHolder().unlockCanvasAndPost(canvas);
				}
				if(end-start < FRAME_TIME){
					Thread.sleep(end-start);
					start = end;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception in a frame ends the loop for this surface.
				stopping = true;
			} 
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	startX = event.getX();
        	startY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
        	float moveX = event.getX();
        	float moveY = event.getY();
        	// Only the size of the vertical drag from the down point counts, so dragging up or
        	// down by the same amount gives the same level.
        	if(startY>moveY){
        		setWaterWaveLevel(startY-moveY);
        	}else{
        		setWaterWaveLevel(moveY-startY);
        	}
        	break;
        }
		// Returning true keeps this view receiving the move events after the down.
		return true;
	}
}
