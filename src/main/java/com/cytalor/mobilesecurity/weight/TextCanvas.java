/*
 * Fills a TextView's glyphs with a scrolling wave pattern. On the first draw, a bitmap of the wave
 * drawable over the current text color becomes a BitmapShader on the text paint. Each draw then
 * translates that shader by offsetX and offsetY, lets TextView draw the text, advances offsetX by
 * speed and posts another redraw. The horizontal offset wraps at the drawable's width. The
 * vertical offset places the wave relative to the view height and the status bar height.
 */
package com.cytalor.mobilesecurity.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;

import java.lang.reflect.Field;

public class TextCanvas extends TextView {

    private float downX, downY, up, down;
    private BitmapShader shader;
    private float offsetX, offsetY;
    private Matrix matrix;
    private float step = 0;
    private Paint mPaint;
    private Drawable wave;
    private int speed;
    private float distance;
    private float mid;




    public TextCanvas(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextCanvas(Context context) {
        super(context);
        init();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    private void init() {
        matrix = new Matrix();
        mPaint = new Paint();
        mPaint.setColor(0xff7fff00);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        getPaint().getShader();
        if (this.shader == null) {
            createShader();
        }

        matrix.setTranslate(offsetX, offsetY);
        // The shader sits on the text paint, so moving its local matrix before super.onDraw shifts
        // the pattern inside the letters.
        this.shader.setLocalMatrix(matrix);

        super.onDraw(canvas);

        offsetX += speed;
        // REPEAT tiling repeats every drawable width, so resetting just after passing it keeps the
        // pattern nearly in place.
        if (offsetX > wave.getIntrinsicWidth()) {
            offsetX = 0;
        }
        // Requesting the next frame from every draw keeps the animation running for as long as the
        // view is drawn.
        postInvalidate();
    }
    public void setSpeed(int speed){
        this.speed=speed;
    }
    public int getSpeed(){
        return speed;
    }

    private void createShader() {
        if (wave == null) {
            wave = getResources().getDrawable(R.drawable.wave);
        }
        int waveW = wave.getIntrinsicWidth();
        int waveH = wave.getIntrinsicHeight();

        Bitmap b = Bitmap.createBitmap(waveW, waveH, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Filling with the text color first makes any area the wave drawable leaves uncovered show
        // that color.
        c.drawColor(getCurrentTextColor());

        wave.setBounds(0, 0, waveW, waveH);
        wave.draw(c);
        // Tiles repeat sideways; above and below the bitmap, its edge rows are stretched.
        shader = new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        getPaint().setShader(shader);
        // Computed in integer arithmetic before the float store. Height 200, wave height 100 and
        // status bar 50 give -50 - 25 = -75.
        offsetY=-(getHeight()-waveH)/2-getStatusBarHeight()/2;
        distance=offsetY;

        Log.i("TAG","_______"+offsetY+","+getHeight()+","+waveH+","+getStatusBarHeight());
        Log.i("TAG",up+","+mid+","+down);
    }

    public void setWaveHeight(float align) {
        // align scales the text size, e.g. size 40 and align 0.5 give h = 20. distance = down - 20
        // is then bounded by up and down.
        float size = getPaint().getTextSize();
        float h = size * align;
        distance=down-h;
        if(distance>=up){
            distance=up;
        }else if(distance<=down){
            distance=down;
        }
        Log.i("TAG","h="+h+","+distance);
    }

    /**
     * Looks up the platform's internal status_bar_height dimension id by reflection and converts
     * it to pixels. Any failure prints the trace and returns 0.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    public void setHeight(int height) {
        // Does not call super, so the view's height is left alone. The value instead moves the
        // wave vertically relative to downY.
        offsetY=height-downY;
        postInvalidate();
    }
}
