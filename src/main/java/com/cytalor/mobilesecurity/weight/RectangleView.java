/*
 * Draws a progress strip: a row of thin blue bars of random height above a baseline that carries
 * three labelled nodes, with progress counted in 8-pixel slots. Progress n repaints the first n
 * bars red, the baseline up to 8 × n pixels red, and every node at or before that point red. The
 * first draw with a nonzero size creates the random bars in lsrect and the node points in lspoint;
 * later draws reuse them, so the pattern stays fixed. After start, every draw posts the next one
 * 100 ms later, and setProgress posts one too. isEnd turns true once progress reaches the slot
 * count.
 */
package com.cytalor.mobilesecurity.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cytalor.mobilesecurity.utils.CreateFontUtils;

import java.util.ArrayList;
import java.util.List;

public class RectangleView extends View {

    /**
     * Gap in pixels between the bar bottoms and the baseline with its nodes.
     */
    private static final int RECT_BOTTOM_DISTANCE=20;
    private float rect_bottom;//长方形左下角为圆心 y坐标
    private boolean isStart;//表示开始动画
    private boolean isEnd;//表示结束动画
    private static final float RECTANGLE_WIDTH=5f;
    private static final float SPACING_WIDTH=3f;
    private static final float CIRCLE_RADIUS=12f;
    /**
     * Count of 8-pixel slots reached, from 0 up to getTotalCount.
     */
    private int progress;
    private Paint rectPaint;//绘制长方形 画笔
    private Paint paint;
    /**
     * Each entry holds two label lines separated by a comma. Only the first three are drawn, one
     * per node.
     */
    private String[] text={"Memory,boost","Cache,junk","Obsolete,apks","Depth,boost"};
    /**
     * Divides the width into equal parts; the nodes sit at the first three dividing points.
     */
    private int circle_count=4;
    private int text_size=18;
    private float red_width;//表示需要画红色的区域
    private List<RectF> lsrect=new ArrayList<>();
    private List<PointF> lspoint=new ArrayList<>();
    private Typeface typeface;
    public RectangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public RectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public RectangleView(Context context) {
        super(context);

        init();
    }

    private void init() {
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(SPACING_WIDTH);

        rectPaint=new Paint();
        rectPaint.setColor(Color.BLUE);
        rectPaint.setAntiAlias(true);
        typeface=CreateFontUtils.createFromAsset(getContext(),CreateFontUtils.FONT_LIGHT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawARGB(0,0,0,0);
        int width=getWidth();
        int height=getHeight();
        if(width==0||height==0)return;//长宽为0 时 不执行画

        // height / 3 is integer division before scaling, so heights 300 and 301 both give 175.
        rect_bottom=(height/3)*1.75f;//长方形左下角为圆心 y坐标

        rectPaint.setColor(Color.BLUE);
        // The first draw generates and caches the bars. Repainting all cached bars in blue then
        // lets the red pass below cover only the first progress of them.
        if(lsrect.isEmpty()){
            drawRectangle(canvas, height, width);
        }else{
            drawRectangle(canvas,lsrect.size());
        }

        rectPaint.setColor(Color.RED);
        // Paints nothing red if progress exceeds the number of cached bars.
        drawRectangle(canvas,progress);

        int slotWidth=8;
        // Width 800 gives 100 slots, so progress 100 ends the run.
        int count= width / slotWidth;
        if(progress>=count){//当progress 大于总宽度时 isEnd=true
            isEnd=true;
        }
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6f);
        canvas.drawLine(0,rect_bottom+RECT_BOTTOM_DISTANCE,width,rect_bottom+RECT_BOTTOM_DISTANCE,paint);
        // Progress 25 gives a red width of 200 px.
        red_width=slotWidth*progress;
        //画红色圆心线
        drawRedLine(canvas, red_width);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // Node positions are computed and cached on the first draw; later draws read lspoint.
        if(lspoint.isEmpty()){
            drawCircle(canvas, width, height);
        }else{
            drawCircle(canvas);//画圆心节点
        }

        drawRedCircle(canvas,red_width);

        // Only after start does each frame schedule the next one.
        if(isStart){
            update();
        }
    }

    /**
     * True once the red width is strictly past at least one node, e.g. past x 188 for width 800.
     * False while lspoint is still empty before the first draw.
     */
    public boolean isResult(){
        for(PointF p:lspoint){
            if(red_width>p.x)return true;
        }
        return false;
    }

    public boolean isEnd(){
        return isEnd;
    }

    /**
     * Clamps to the slot count and marks the end. Before layout the width is 0, so every
     * non-negative value is clamped to 0 and isEnd turns true.
     */
    public void setProgress(int progress){
        int count=getTotalCount();
        if(progress>=count){
            progress=count;
            this.progress=progress;
            isEnd=true;
        }else{
            this.progress=progress;
        }
        Log.i("TAG","progress="+progress);
        update();
    }
    //获取总进度
    public int getTotalCount(){
        int slotWidth=8;
        return getWidth()/slotWidth;
    }
    public int getProgress(){
        return progress;
    }
    /**
     * Posts an invalidate that runs onDraw about 100 ms later; it may be called from any thread.
     */
    public void update(){
        postInvalidateDelayed(100);
    }
    public void start(){
        isStart=true;
    }
    //画红色线
    private void drawRedLine(Canvas canvas,float red_width) {
        paint.setColor(Color.RED);
        paint.setStrokeWidth(6f);
        canvas.drawLine(0,rect_bottom+RECT_BOTTOM_DISTANCE,red_width,rect_bottom+RECT_BOTTOM_DISTANCE,paint);
    }
    //画红色圆心
    private void drawRedCircle(Canvas canvas, float red_width) {
        paint.setColor(Color.RED);
        paint.setStrokeWidth(6f);
        for(PointF p:lspoint){
            if(red_width>=p.x){
                canvas.drawCircle(p.x,p.y,CIRCLE_RADIUS,paint);
            }
        }
    }

    //画圆心
    private void drawCircle(Canvas canvas) {
        // Redraws the cached nodes; lspoint must not hold more points than text has labels.
        for(int i=0;i<lspoint.size();i++){
            PointF p=lspoint.get(i);
            canvas.drawCircle(p.x, p.y, CIRCLE_RADIUS, paint);
            String str=text[i];
            paint.setColor(Color.WHITE);
            String[] txt= str.split(",");
            paint.setTextSize(text_size);
            paint.setTypeface(typeface);
            canvas.drawText(txt[0], p.x - (paint.measureText(txt[0])/2),p.y+text_size+CIRCLE_RADIUS+5, paint);
            canvas.drawText(txt[1], p.x - (paint.measureText(txt[1])/2),p.y+(text_size*2)+CIRCLE_RADIUS+5, paint);
        }
    }

    //画圆心
    private void drawCircle(Canvas canvas, int width, int height) {
        // w is width / 4 in integer arithmetic. Width 800 puts the three nodes at x 188, 388 and
        // 588, each shifted left by the circle radius.
        float w=width/circle_count;
        for(int i=0;i<circle_count-1;i++){
            float x=((i+1)*w)-CIRCLE_RADIUS;
            float y=rect_bottom+RECT_BOTTOM_DISTANCE;
            canvas.drawCircle(x, y, CIRCLE_RADIUS, paint);
            lspoint.add(new PointF(x,y));

            paint.setColor(Color.WHITE);
            String[] txt=text[i].split(",");
            paint.setTextSize(text_size);
            paint.setTypeface(typeface);
            // Both lines are centred under the node, with baselines 35 and 53 px below its center
            // for text size 18.
            canvas.drawText(txt[0], x - (paint.measureText(txt[0])/2),y+text_size+CIRCLE_RADIUS+5, paint);
            canvas.drawText(txt[1], x - (paint.measureText(txt[1])/2),y+(text_size*2)+CIRCLE_RADIUS+5, paint);
        }
    }

    //画一次长方形时要循环二次 一次蓝色一次红色
    private void drawRectangle(Canvas canvas, int height, int width) {
        int slotWidth=8;//长方形总宽度
        int count= width / slotWidth;//长方形个数
        for(int i=0;i<count;i++) {
            // Random height from 0 up to a quarter of the view height, e.g. below 100 for height
            // 400.
            float columnHeight = (float) (Math.random() * (height / 4));//生成随机长度
            // Slot i spans 8 px, and bar i covers x from 8i + 3 to 8i + 8, e.g. 19 to 24 for i =
            // 2.
            float left = (i * slotWidth) + (SPACING_WIDTH);
            float top = rect_bottom - columnHeight;
            float right = left + RECTANGLE_WIDTH;
            RectF rect = new RectF(left, top, right, rect_bottom);//创建长方形
            lsrect.add(rect);
            canvas.drawRect(rect, rectPaint);
        }
    }

    private void drawRectangle(Canvas canvas,int count) {
        // Draws the first count cached bars, or nothing if fewer are cached.
        if (lsrect.size() >= count) {
            for (int i = 0; i < count; i++) {
                RectF rect = lsrect.get(i);
                canvas.drawRect(rect, rectPaint);
            }
        }
    }
}
