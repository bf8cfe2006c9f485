/*
 * Renders layered WaterWave objects on a SurfaceView from its own thread. surfaceCreated starts
 * the thread, whose loop locks the surface canvas, draws a frame and posts it until stopping is
 * set; surfaceDestroyed sets the flag and waits for the thread. Until startWave is called, or
 * while the view has no size, each frame shows only a filled lower half. After that, every wave in
 * the list draws itself in order, later ones on top. Drawing and list changes are synchronized on
 * the view, so waves can be added or removed from another thread between frames.
 */
package com.cytalor.mobilesecurity.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class WaterView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private List<WaterWave> waves;
    private Thread drawThread;
    private long start;
    /**
     * Written by the UI thread and read by the draw thread, hence volatile. It both ends run and
     * drives the join retry in surfaceDestroyed.
     */
    private volatile boolean stopping;
    private boolean mStarted;
    private Paint mPaint;
    private int bg_color = Color.BLACK;

    public WaterView(Context context) {
        super(context);
        init();
    }

    public WaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init();
    }

    private void init() {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        waves = new ArrayList<WaterWave>();
        mPaint = new Paint();
        mPaint.setColor(bg_color);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawThread = new Thread(this);
        // stopping false means run. surfaceDestroyed sets it and joins, so drawing stops before the
        // surface goes, and the join is retried if interrupted.
        stopping = false;
        drawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopping = true;
        while (stopping) {
            try {
                drawThread.join();
                // Reached only after the thread has ended; clearing the flag ends the retry loop.
                stopping = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Stores the color without calling super, so the View's own background is not changed.
     */
    @Override
    public void setBackgroundColor(int bg_color) {
        this.bg_color = bg_color;
    }

    public int getBackgroundColor() {
        return bg_color;
    }

    private synchronized void myDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();


        // CLEAR mode erases all pixels to transparent whatever color is passed, wiping the
        // previous frame.
        canvas.drawColor(bg_color, PorterDuff.Mode.CLEAR);

        if (!mStarted || width == 0 || height == 0) {
            // Placeholder frame: the lower half filled with mPaint, whose color was set in init.
            canvas.drawRect(0, height / 2, width, height, mPaint);
            return;
        }

        for (int i = 0; i < waves.size(); i++) {
            WaterWave wave = waves.get(i);
            wave.drawWaterWave(canvas, width,height);
        }

    }

    public void startWave() {
        if (mStarted != true) {
            mStarted = true;
        }
    }

    public void stopWave() {
        // The condition holds only when mStarted is true, so mStarted ends up false in every case.
        if (!mStarted != true) {
            mStarted = false;
        }
    }

    public synchronized void addWaterWave(WaterWave wave) {
        if (wave != null) {
            waves.add(wave);
        }
    }

    /**
     * Removes only when delete is true; otherwise the call does nothing.
     */
    public synchronized void removeChild(WaterWave wave, boolean delete) {
        if (delete) {
            waves.remove(wave);
        }
    }

    @Override
    public void run() {
        while (!stopping) {
            try {
                long end = System.currentTimeMillis();
                Canvas canvas = getHolder().lockCanvas();
                // lockCanvas returns null when the surface cannot be drawn on, and that frame is
                // skipped.
                if (canvas != null) {
                    myDraw(canvas);
                    getHolder().unlockCanvasAndPost(canvas);
                }

                if (end - start < 60) {
                    Thread.sleep(end - start);
                    start = end;
                }

            } catch (Exception e) {
                // Any exception, including an interrupted sleep, ends this thread's loop.
                e.printStackTrace();
                stopping = true;
            }
        }
    }

}
