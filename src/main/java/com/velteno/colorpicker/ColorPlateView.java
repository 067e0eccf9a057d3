/*
 * Draws a rectangle of one hue at every saturation and brightness by multiplying two gradients:
 * white to the full hue color from left to right, and white to black from top to bottom. setHue
 * stores the hue in hsv and invalidates, so the next onDraw rebuilds the horizontal gradient from
 * it. With hue 120, the top right is pure green, the top left is white and the bottom edge is
 * black.
 */
package com.velteno.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ColorPlateView extends View {

    public Paint paint;
    public LinearGradient gradient;
    /**
     * Only the hue at index 0 ever changes, so saturation and value stay 1.
     */
    public final float[] hsv=new float[]{1,1,1};

    public ColorPlateView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ColorPlateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setLayerType exists only from API 11, so the call is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint and the vertical gradient are made on the first draw, when the measured height
        // is known, and are reused after that.
        if(paint==null){
            paint=new Paint();
            gradient=new LinearGradient(0,0,0,getMeasuredHeight(), Color.WHITE,Color.BLACK, Shader.TileMode.CLAMP);
        }
        int argb=Color.HSVToColor(hsv);
        LinearGradient gradient_color=new LinearGradient(0,0,getMeasuredWidth(),0, Color.WHITE, argb, Shader.TileMode.CLAMP);
        ComposeShader mComposeShader=new ComposeShader(gradient,gradient_color,PorterDuff.Mode.MULTIPLY);
        paint.setShader(mComposeShader);
        canvas.drawRect(0,0,getMeasuredWidth(),getMeasuredHeight(),paint);
    }

    public void setHue(float h){
        hsv[0]=h;
        invalidate();
    }
}
