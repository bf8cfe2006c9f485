/*
 * Draws three concentric white rings around the view centre, each with an icon for one scan
 * category. Until its setter marks that category done, an icon swaps between its own picture and a
 * dot on every tick; once marked, the icon stays put and the ring also carries a label. Each
 * onDraw schedules the tick runnable one second later, and tick bumps tickCount and messages the
 * handler, which calls postInvalidate, so drawing and ticking keep each other going about once a
 * second. setViewSize must supply the size before the rings are centred, and detaching from the
 * window removes pending ticks.
 */
package com.cytalor.mobilesecurity.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.cytalor.mobilesecurity.R;

/**
 * @fuction 文件清理中的View
 */

public class FileScanView extends View{
    /**
     * Filled only by setViewSize, never from layout, so both stay 0 until it is called.
     */
    private int width;
    private int height;
    private Paint paint;

    /**
     * Ring radii in pixels; only r1 has a setter, so r2 and r3 stay at 500 and 700.
     */
    private int r1 = 300;  //缺省半径
    private int r2 = 500;
    private int r3 = 700;
    /**
     * Rebuilt on every draw and reused as the baselines that the ring labels follow.
     */
    private Path[] paths = new Path[3];
    private Canvas canvas;
    /**
     * One-way flags: the setters only ever set them to true, and nothing in this class resets
     * them.
     */
    private boolean fileShown = false;
    private boolean cacheShown = false;
    private boolean apksShown = false;
    /**
     * Only its parity is read, so the swap happens on each tick, giving a two-second blink cycle.
     */
    private int tickCount;
    /**
     * Each tick advances tickCount, whose parity makes the unfinished icons blink, then asks the
     * handler to redraw. Removing pending copies before reposting keeps this runnable from queuing
     * itself twice.
     */
    Runnable tick = new Runnable(){
        public void run() {
            //run方法更新内容
            tickCount++;
            redrawHandler.sendMessage(new Message());
            redrawHandler.removeCallbacks(tick);
            redrawHandler.postDelayed(tick, 1000);
        }
    };
    /**
     * Handler() binds to the Looper of the thread that builds the view, so messages and the tick
     * runnable run on that thread.
     */
    private Handler redrawHandler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            FileScanView.this.postInvalidate();
        }
    };
    private Context context;

    public FileScanView(Context context) {
        super(context);
        this.context = context;
    }

    public FileScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        // One paint serves every ring, icon and label in this draw; the text size is set to 30
        // before each label.
        paint = new Paint();
        paint.setColor(Color.WHITE); //改为传递颜色比较好
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        //绘制半径r1的圆
        paths[0] = new Path();
        // All three rings share the centre (width/2, height/2), which stays (0, 0) until
        // setViewSize is called.
        RectF rectF = new RectF(width / 2 - r1, height / 2 - r1, width / 2 + r1, height / 2 + r1);// 设置个新的长方形
        paths[0].addOval(rectF, Path.Direction.CCW);
        canvas.drawPath(paths[0], paint);
        paint.setTextSize(30.0f);
        if (fileShown) {
            // The label starts 1250 pixels along the oval path, measured from the point where
            // addOval begins it; a ring of radius 300 is about 1885 pixels round, so that is about
            // two thirds of the way. The -10 vertical offset moves the text off the line.
            canvas.drawTextOnPath(context.getString(R.string.tc_cache_junks), paths[0], 1250, -10, paint);
        }

        Bitmap bmp;
        if (fileShown) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.tc_junk_scan_file);
            // The icon is centred at (cx - 0.6*r1, cy + 0.8*r1), which lies on the ring because
            // 0.6² + 0.8² = 1; for r1 = 300 that is 180 pixels left of the centre and 240 below
            // it.
            canvas.drawBitmap(bmp, (int) (width / 2 - r1 * 0.6 - bmp.getWidth() / 2), (int) (height / 2 + r1 * 0.8 - bmp.getHeight() / 2), paint);
        } else {
            // An even tick shows the real icon and an odd tick shows the dot.
            if (tickCount % 2 == 0) {
                bmp= BitmapFactory.decodeResource(context.getResources(), R.drawable.tc_junk_scan_file);
            } else {
                bmp= BitmapFactory.decodeResource(context.getResources(), R.drawable.junk_scan_dot);

            }
            canvas.drawBitmap(bmp, (int) (width / 2 - r1 * 0.6 - bmp.getWidth() / 2), (int) (height / 2 + r1 * 0.8 - bmp.getHeight() / 2), paint);
        }

        paths[1] = new Path();
        RectF rectF2 = new RectF(width / 2 - r2, height / 2 - r2, width / 2 + r2, height / 2 + r2);
        paths[1].addOval(rectF2, Path.Direction.CCW);
        canvas.drawPath(paths[1], paint);

        paint.setTextSize(30.0f);
        if (cacheShown) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.tc_junk_scan_dot_cache);
            // Same placement as the first ring but mirrored to the right: for r2 = 500 the icon
            // sits 300 right of the centre and 400 below it, and its label starts 2370 pixels
            // along a path about 3142 pixels long.
            canvas.drawBitmap(bmp, (int) (width / 2 + r2 * 0.6 - bmp.getWidth() / 2), (int) (height / 2 + r2 * 0.8 - bmp.getHeight() / 2), paint);
            canvas.drawTextOnPath(context.getString(R.string.tc_residual_cache_files), paths[1], 2370, -10, paint);
        } else {
            if (tickCount % 2 == 0) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.tc_junk_scan_dot_cache);
            } else {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.junk_scan_dot);

            }
            canvas.drawBitmap(bmp, (int) (width / 2 + r2 * 0.6 - bmp.getWidth() / 2), (int) (height / 2 + r2 * 0.8 - bmp.getHeight() / 2), paint);
        }


        paths[2] = new Path();
        RectF rectF3 = new RectF(width / 2 - r3, height / 2 - r3, width / 2 + r3, height / 2 + r3);
        paths[2].addOval(rectF3, Path.Direction.CCW);
        canvas.drawPath(paths[2], paint);

        paint.setTextSize(30.0f);
        if (apksShown) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.tc_junk_scan_apk);
            // This icon sits straight below the centre, at the bottom of the outer ring.
            canvas.drawBitmap(bmp, width / 2 - bmp.getWidth() / 2, height / 2 + r3 - bmp.getHeight() / 2, paint);
            canvas.drawTextOnPath(context.getString(R.string.tc_obsolete_apks), paths[2], 2500, -10, paint);
        } else {
            if (tickCount % 2 == 0) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.tc_junk_scan_apk);
            } else {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.junk_scan_dot);

            }
            canvas.drawBitmap(bmp, width / 2 - bmp.getWidth() / 2, height / 2 + r3 - bmp.getHeight() / 2, paint);
        }


        // Schedules the next tick, so each draw leads to another draw about a second later.
        redrawHandler.postDelayed(tick, 1000);
    }

    /**
     * The height comes first and the width second, the reverse of the usual order.
     */
    public void setViewSize(int height, int width) {
        this.height = height;
        this.width = width;
    }

    /**
     * Only the inner ring changes, and only on the next redraw.
     */
    public void setR1(int r1) {
        this.r1 = r1;
    }


    /**
     * paint is created in onDraw, so this needs at least one earlier draw; afterwards paint stays
     * null until the next onDraw builds a new one.
     */
    public void ondestory() {
        paint.reset();
        paint = null;
        canvas = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The next draw, once attached again, starts the ticks anew.
        redrawHandler.removeCallbacks(tick);
    }

    /**
     * These setters only flip a flag; the change shows on the next redraw that the tick triggers.
     */
    public void setFileShow() {
        this.fileShown = true;
    }

    public void setCacheShow() {
        this.cacheShown = true;
    }

    public void setAPKS() {
        this.apksShown = true;
    }


}
