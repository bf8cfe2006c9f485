/*
 * Draws a cleaning animation in four layers: a line from a moving point on the left edge to the
 * bottom-right corner, and a translucent ring with a 270-degree arc whose green shade cycles. On
 * top are a filled inner disc and the formatted total size, centred. Each onDraw ends by calling
 * update, which posts an invalidate, so the view keeps redrawing. setTotalSize changes the text,
 * and start moves the line and brightens its color by one step per call.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cytalor.mobilesecurity.utils.FileToolUtils;

public class JunkFileCleanView extends View {

    private Paint paint;
    /**
     * Line color; start raises each color channel by one per call.
     */
    private ARGB start_color = new ARGB(255, 0, 0, 0);
    /**
     * Y position on the left edge where the line starts; start moves it down until it passes the
     * view height.
     */
    private int step_y = 0;
    private String total_size = "0B";
    /**
     * Green channel of the arc, stepped each frame from 0 to 255 and then back to 0, a 256-frame
     * cycle.
     */
    private int arc_green = 0;

    public JunkFileCleanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public JunkFileCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public JunkFileCleanView(Context context) {
        super(context);

        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true); // 去掉锯齿
        paint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // Skips drawing until layout gives the view a size.
        if (width == 0 || height == 0) {
            return;
        }

        paint.setARGB(start_color.alpha, start_color.red, start_color.green, start_color.blue);
        canvas.drawLine(0, step_y, width, height, paint);

        float x = width / 2;
        float y = height / 2;

        paint.setARGB(120, 255, 255, 255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        // The ring radius is half the smaller side less 50 px. A 400x300 view gives centre
        // (200,150) and radius 100, and the filled disc below is 30 px smaller, radius 70.
        float out_radius = ((x > y ? y : x) - 50);
        canvas.drawCircle(x, height / 2, out_radius, paint);

        paint.setColor(Color.rgb(0, arc_green, 0));

        RectF rect = new RectF(x - out_radius, y - out_radius, x + out_radius, y + out_radius);
        canvas.drawArc(rect, 0, 270, false, paint);

        arc_green++;
        if (arc_green > 255) {
            arc_green = 0;
        }

        paint.setColor(0x8D7FF000);
        paint.setStyle(Paint.Style.FILL);
        float in_radius = out_radius - 10;
        canvas.drawCircle(width / 2, height / 2, (in_radius - 20), paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(42);

        float space = (paint.measureText(total_size));

        // Centres the text horizontally by half its measured width and moves the baseline down by
        // half the text size, 21 px at size 42.
        x = (x - space / 2);
        y = (y + paint.getTextSize() / 2);
        canvas.drawText(total_size, (x), (y), paint);

        // Requests the next frame, which keeps the arc color cycling.
        update();
    }

    public void setTotalSize(long size) {
        this.total_size = FileToolUtils.formatFileSize(size);

        update();
    }

    /**
     * 开始清理
     */
    public void start() {
        // Each call is one step, so callers must call start repeatedly to move the line. Once
        // step_y exceeds the height, further calls change nothing.
        if (step_y <= getHeight()) {
            step_y += 1;
            start_color.red += 1;
            start_color.blue += 1;
            start_color.green += 1;

            update();
        }
    }

    public void update() {
        this.postInvalidate();
    }

}
