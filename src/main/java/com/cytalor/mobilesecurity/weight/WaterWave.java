/*
 * Draws one translucent sine-wave layer that fills a view from a set water level down to the
 * bottom. Each drawWaterWave call moves the wave sideways by adding offset to phase and fills the
 * band below the wave's lowest point with a rectangle. It then walks every column, drawing the
 * curve and a vertical line from the curve down to that band. Level is a fraction of the height
 * measured from the bottom, and amplitude is in pixels. Colour and alpha live in one Paint, which
 * an optional vertical gradient can override.
 */
package com.cytalor.mobilesecurity.weight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public class WaterWave {

    /**
     * Cycles the wave shifts per unit of phase; phase 100 shifts it 3.3 periods.
     */
    private final float cyclesPerPhase=0.033f;
    private int mAlpha=31;
    private int mColor= Color.GREEN;
    private float mAmplitude=10f;
    private final Paint mPaint = new Paint();
    private float mWaterLevel=0.5f;
    private int phase=0;
    private int[] gradientColors={0,Color.GREEN,Color.GREEN,Color.GREEN,Color.GREEN,Color.GREEN,Color.GREEN,Color.GREEN,Color.GREEN,Color.GREEN,Color.GREEN};
    private long offset=0;
    public WaterWave() {
        mPaint.setStrokeWidth(1);
        mPaint.setColor(mColor);
        mPaint.setAlpha(mAlpha);
        // Math.random()*10 truncates to 0 through 9, and 0 becomes 1. So each wave gets a step
        // from 1 to 9, which keeps stacked waves out of step.
        offset=(long)(Math.random()*10);
        offset=offset>0?offset:offset+1;
    }

    public void setShader(int height){
        // Eleven evenly spaced colors: the gradient goes from transparent at the top to full green
        // at a tenth of the height, stays green, and repeats past height.
        LinearGradient linearGradient=new LinearGradient(0,0,0,height,gradientColors,null, Shader.TileMode.REPEAT);
        mPaint.setShader(linearGradient);
    }

    public void drawWaterWave(Canvas canvas, int width,int height) {
        canvas.save();
        canvas.save();

        //当offset超出最大值时，重置为0，偏移值从零开始
        if(offset>=8388607)offset=0;
        phase+=offset;

        // For level 0.5, height 400 and amplitude 10, fillTop is 210.
        int fillTop = (int) (height * (1.0f - mWaterLevel) + mAmplitude);
        canvas.drawRect(0, (int) (height * (1.0f - mWaterLevel) + mAmplitude), width, height, mPaint);// 矩形

        // The shift is phase*0.033 cycles, with one full sine period across the width.
        int lastY = (int) (height * (1.0f - mWaterLevel) - mAmplitude * Math.sin(2.0f * Math.PI * (0.0f + phase * width * cyclesPerPhase) / width));
        int y;
        int lastX=0;

        // Each x joins the previous point and drops a vertical line to fillTop, which fills the crest.
        for (int x = 0; x < width; x++) {
            y = (int) (height * (1.0f - mWaterLevel) - mAmplitude * Math.sin(2.0f * Math.PI * (x + phase * width * cyclesPerPhase) / width));// 周长sin曲线
            canvas.drawLine(lastX, lastY, x, y, mPaint);// 连接上一点
            canvas.drawLine(x, y, x, fillTop, mPaint);// 画竖直线
            lastX=x;
            lastY = y;
        }
        canvas.restore();
    }

    public void setAmplitude(float amplitude) {
        mAmplitude = amplitude;
    }

    public void setWaterAlpha(float alpha) {
        // alpha is a fraction, e.g. 0.5 gives 127.
        mAlpha=(int)(alpha*255);
        mPaint.setAlpha(mAlpha);
    }

    public void setWaterLevel(float level) {
        // 0.5 puts the rest line at mid-height, and 1 puts it at the top.
        mWaterLevel = level;
    }

    public void setWaterColor(float color) {
        // The float scaled by 255 becomes the whole ARGB int, so 1.0 gives 255, a value with only
        // the blue channel set. setAlpha then reapplies mAlpha.
        mColor=(int)(color*255);
        mPaint.setColor(mColor);
        mPaint.setAlpha(mAlpha);
    }

    //设置偏移量
    public void setOffset(int offset){
        this.offset=offset;
    }
}
