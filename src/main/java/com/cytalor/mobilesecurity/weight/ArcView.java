/*
 * Custom view that animates a stroked arc clockwise from twelve o'clock toward a target angle.
 * setAngle stores the target, picks a growth speed and posts a redraw. Each onDraw then advances
 * step, overshooting the target by up to 20 degrees before easing back, and asks for the next
 * frame while isUpdate holds. An optional faint full ring can be drawn behind the arc, and an
 * optional dot marks the arc near its end.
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

public class ArcView extends View {
    private Paint paint;
    private int color = Color.WHITE;
    private int stroke_width = 8;
    private int angle = 300;
    private int point_radius = 4;
    /**
     * Derived once from the initial white, so later setArcColor calls do not change it.
     */
    private int bg_color = color >> 2;
    /**
     * Half of the initial stroke width, which is 4; it does not follow setStrokeWidth.
     */
    private int bg_paint_stroke_width = stroke_width / 2;
    private int speed = 6;
    /**
     * Current sweep in degrees, carried from frame to frame; it is 0 until the first animated
     * frame.
     */
    private int step;
    private static final int STEP_ANGLE = 20;
    private boolean isShrinking;
    private long start;
    private boolean isShowCircle;
    private boolean isDrawBG;
    private boolean isUpdate;

    public ArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArcView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);//图像边缘抗锯齿
        isShowCircle = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        paint.setStyle(Style.STROKE);
        // Uses integer halves of the smaller side, less the stroke, so the stroke stays inside the
        // view; a 300x200 view gives 100 - 8 = 92.
        float radius = width / 2 > height / 2 ? height / 2 : width / 2;
        radius = radius - stroke_width;

        RectF oval = new RectF(width / 2 - radius, height / 2 - radius,
                width / 2 + radius, height / 2 + radius);
        if (isDrawBG) {
            paint.setColor(bg_color);
            paint.setStrokeWidth(bg_paint_stroke_width);
            canvas.drawArc(oval, 0, 360, false, paint);
        }

        // Example with setAngle(200): speed is 6 and peak is 220, so step climbs 6, 12, ... 222,
        // then falls by 2 down to 200, where it is pinned and the redraw loop ends.
        if (isShrinking) {
            step -= 2;
            if (step <= angle) {
                step = angle;
                isUpdate = false;
            }
        } else {
            step += speed;
            int peak = angle + STEP_ANGLE;
            // Caps the overshoot so the arc never sweeps past a full circle.
            if (peak >= 360) {
                peak = 360;
            }
            if (step >= peak) {
                isShrinking = true;
            }
        }
        paint.setColor(color);
        paint.setStrokeWidth(stroke_width);

        canvas.drawArc(oval, -90, step, false, paint);
        if (isShowCircle) {
            // The dot sits three degrees past the arc's end, because the arc starts at -90
            // degrees.
            double radian = Math.toRadians(step - 87);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            paint.setStyle(Style.FILL);
            float pointX = (float) (width / 2 + Math.cos(radian) * radius);// 根据原点坐标和圆半径以及对应角度计算出直线的终点坐标
            float pointY = (float) (height / 2 + Math.sin(radian) * radius);
            canvas.drawCircle(pointX, pointY, point_radius, paint);
        }
        // Each frame schedules the next one until the shrink phase reaches the target.
        if (isUpdate) {
            postInvalidate();//子线程中刷新UI
        }
    }

    public void setStrokeWidth(int width) {
        this.stroke_width = width;
    }

    public void setPointRadius(int radius) {
        this.point_radius = radius;
    }

    public void setAngle(int angle) {
        this.angle = angle;
        isUpdate = true;
        // Each new angle grows from the current arc again.
        isShrinking = false;
        // Larger targets grow faster; an angle above 360 keeps the previous speed.
        if (angle < 90) {
            speed = 2;
        } else if (angle < 180) {
            speed = 4;
        } else if (angle < 270) {
            speed = 6;
        } else if (angle <= 360) {
            speed = 8;
        }
        postInvalidate();
    }

    public boolean isShowCircle() {
        return isShowCircle;
    }

    public void setShowCircle(boolean isShowCircle) {
        this.isShowCircle = isShowCircle;
    }

    public int getArcColor() {
        return color;
    }

    public void setArcColor(int color) {
        this.color = color;
    }

    public boolean isDrawBGCircle() {
        return isDrawBG;
    }

    public void setDrawBGCircle(boolean isDrawBG) {
        this.isDrawBG = isDrawBG;
    }

    public int getBg_color() {
        return bg_color;
    }

    public void setBg_color(int color) {
        this.bg_color = color;
    }

    public int getBg_paint_stroke_width() {
        return bg_paint_stroke_width;
    }

    public void setBg_paint_stroke_width(int width) {
        this.bg_paint_stroke_width = width;
    }

}
