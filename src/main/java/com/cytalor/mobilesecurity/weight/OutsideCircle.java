/*
 * Draws one ring of a scan animation: a stroked circle, a bitmap that travels around it and a
 * label laid along the circle. Callers invoke onDrawFrame once per frame. Each call draws using
 * the rectangle computed by the previous call, then advances the frame index and the angle and
 * moves circleRectF to the next spot. Until the matching ScanStatus flag is set, the bitmap blinks
 * on alternate frames; after that it is drawn every frame. Every setter only stores its field, so
 * values derived in init stay as they were.
 */
package com.cytalor.mobilesecurity.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.ScanStatus;

public class OutsideCircle {
    private float centerX, centerY;
    private float radius;
    private float perimeter;
    private double angle = 0;// Circumference position.
    /**
     * Degrees added to angle per frame; at 3 the bitmap needs about 120 frames per lap.
     */
    private double speed = 3;
    private float strokWidth = 3f;
    private int color = Color.WHITE;
    private Paint mPaint;

    private Context context;
    private Bitmap[] res;
    private RectF circleRectF;
    /**
     * Frame counter into res. It also drives the blinking, since before a scan finishes the bitmap
     * is drawn only on odd values.
     */
    private int index;
    /**
     * With isLoop true the index wraps to 0 and isEnd stays false. With it false the index stops
     * at res.length - 1 and isEnd turns true.
     */
    private boolean isLoop;
    private boolean isEnd;
    private final double PI=3.14159265;
    private String text="Test text";
    private Paint textPaint;
    private Path textPath;
    private float circumference;
    private float density=1f;
    /**
     * res must not be empty, because init reads res[0] to place the first rectangle.
     */
    public OutsideCircle(Context context, Bitmap[] res, float x, float y,
                         float radius) {
        this.context = context;
        this.res = res;
        this.centerX = x;
        this.centerY = y;
        this.radius = radius;
        init();
    }

    private void init() {
        isLoop=true;
        mPaint = new Paint();
        mPaint.setStrokeWidth(strokWidth);
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        index=0;
        Bitmap bitmap=res[index];
        circleRectF=new RectF();
        // Only left and top are set here; the full rectangle is computed at the end of each
        // onDrawFrame.
        circleRectF.left=centerX+radius-bitmap.getWidth();
        circleRectF.top=centerY-bitmap.getHeight();
        textPaint=new Paint();
        textPaint.setAntiAlias(true);
        // Picks the smaller text size of 25 when CanvasView.density is at most 1.5, else 40.
        if(CanvasView.density<=1.5){
            textPaint.setTextSize(25f);
        }else{
            textPaint.setTextSize(40f);
        }
        textPaint.setColor(color);

        textPath = new Path();
        // Follows the same circle that onDrawFrame strokes, and is built once from the
        // constructor's center and radius.
        textPath.addCircle(centerX, centerY, radius, Path.Direction.CCW);// 逆时针
        // For radius 100 this is about 628.3 px, the length along which drawTextOnPath measures
        // its offset.
        circumference=(float) (2 * PI * radius); // 圆周长
    }

    /**
     * ring selects both res[ring] and the label, so res needs at least three bitmaps. Any ring
     * other than 0, 1 or 2 draws only the circle.
     */
    public void onDrawFrame(Canvas canvas,int ring,boolean isStandard) {
        canvas.drawCircle(centerX, centerY, radius, mPaint);
        switch(ring){
            case  0:
                // Once the cache scan has finished, the bitmap shows every frame. Before that it
                // shows only on odd index values, which makes it blink.
                if(ScanStatus.isScaned_cache){
                    canvas.drawBitmap(res[ring], null, circleRectF, null);
                }else{
                    if(index %2 !=0){
                        canvas.drawBitmap(res[ring], null, circleRectF, null);
                    }
                }

                // The horizontal offset is a fraction of the circumference, e.g. 0.6744 × 628.3 ≈
                // 423.7 px along the path for radius 100. The vertical offset of -8 moves the text
                // 8 px off the circle line.
                canvas.drawTextOnPath(isStandard? context.getString(R.string.tc_cache_junks):context.getString(R.string.tc_junkfile_my_documents), textPath, (float) (circumference*0.6744) , (-8), textPaint);
                break;
            case  1:
                if(ScanStatus.isScaned_files){
                    canvas.drawBitmap(res[ring], null, circleRectF, null);
                }else{
                    if(index %2 !=0){
                        canvas.drawBitmap(res[ring], null, circleRectF, null);
                    }
                }
                canvas.drawTextOnPath(isStandard? context.getString(R.string.tc_residual_cache_files):context.getString(R.string.tc_junkfile_cache), textPath, (float) (circumference*0.7577) , (-8), textPaint);
                break;
            case  2:
                // Ring 2 checks the same isScaned_files flag as ring 1.
                if(ScanStatus.isScaned_files){
                    canvas.drawBitmap(res[ring], null, circleRectF, null);
                }else{
                    if(index %2 !=0){
                        canvas.drawBitmap(res[ring], null, circleRectF, null);
                    }
                }

                canvas.drawTextOnPath(isStandard? context.getString(R.string.tc_obsolete_apks):context.getString(R.string.tc_junkfile_big_files), textPath, (float) (circumference*0.7284) , (-8), textPaint);
                break;
        }

        // With three bitmaps, index goes to 1, then to 2, which meets res.length - 1 and wraps to
        // 0. So draws alternate between 0 and 1, and the bitmap blinks every other frame.
        if(!isEnd){
            index++;
            if(index>=res.length-1){
                isEnd=true;
                if(isLoop){
                    isEnd=false;
                    index=0;
                }
            }
        }

        angle = angle + speed;
        // Wraps only after passing 360, e.g. 360 stays but 363 becomes 0 rather than 3.
        angle = angle > 360 ? 0 : angle;

        float radian = (float) Math.toRadians(angle);
        // Angle 0 is the point right of center. Because screen y grows downward, rising angles
        // move the bitmap clockwise.
        float x = (float) (centerX + Math.cos(radian) * radius);
        float y = (float) (centerY + Math.sin(radian) * radius);

        // The rectangle is sized from the current frame's bitmap and centered on the new point,
        // ready for the next call.
        Bitmap bitmap=res[index];

        circleRectF.left= x-(bitmap.getWidth()/2);
        circleRectF.top=y-(bitmap.getHeight()/2);
        circleRectF.right=circleRectF.left+bitmap.getWidth();
        circleRectF.bottom=circleRectF.top+bitmap.getHeight();
    }

    public Bitmap[] getRes() {
        return res;
    }

    /**
     * index is kept as it is, so it must still fit the new array.
     */
    public void setRes(Bitmap[] res) {
        this.res = res;
    }

    public boolean isLoop(){
        return isLoop;
    }

    public void setLoop(boolean isLoop){
        this.isLoop=isLoop;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public float getCenterX() {
        return centerX;
    }

    /**
     * The circle and the orbit use the new center from the next frame, but textPath still follows
     * the old one.
     */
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

    /**
     * textPath and circumference were built in init and are not rebuilt here.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public Paint getmPaint() {
        return mPaint;
    }

    public void setmPaint(Paint mPaint) {
        this.mPaint = mPaint;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Used unchecked as an array index into res, so it must stay within its bounds.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public double getCirclePointPosition() {
        return angle;
    }

    public void setCirclePointPosition(double angle) {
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

    /**
     * Only the field changes; mPaint keeps the width set in init.
     */
    public void setStrokWidth(float strokWidth) {
        this.strokWidth = strokWidth;
    }

    public int getCircleColor() {
        return color;
    }

    /**
     * Only the field changes; mPaint and textPaint keep the color set in init.
     */
    public void setCircleColor(int color) {
        this.color = color;
    }

}
