/*
 * Paints a saturation/value plate for a single hue. A vertical white-to-black gradient is
 * multiplied by a horizontal white-to-hue gradient. The top-left corner ends up white, the
 * top-right the pure hue and the bottom edge black. setHue stores the hue and invalidates, and
 * each redraw rebuilds the horizontal gradient from hsv.
 */
package com.example.xf.negativeonescreen.pro.picker.colorpicker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ColorPlateView extends View {
    public Paint paint;
    public LinearGradient valueGradient;
    /**
     * Input to Color.HSVToColor. The constructor sets all three components to 1 and only setHue
     * changes them here, so the right edge stays fully saturated and bright.
     */
    public float[] hsv = new float[3];

    public ColorPlateView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.hsv[0] = 1;
        this.hsv[1] = 1;
        this.hsv[2] = 1;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setHue(float hue) {
        this.hsv[0] = hue;
        invalidate();
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.paint == null) {
            this.paint = new Paint();
            // -1 and -16777216 are opaque white and opaque black as ARGB ints. The vertical
            // gradient is built once, on the first draw, from the height measured at that moment.
            this.valueGradient = new LinearGradient(0.0f, 0.0f, 0.0f, getMeasuredHeight(), -1, -16777216, Shader.TileMode.CLAMP);
        }
        // MULTIPLY combines the two gradients per channel. With hue 120 the top-right pixel is
        // green (0,255,0), and halfway down every channel is roughly halved.
        this.paint.setShader(new ComposeShader(this.valueGradient, new LinearGradient(0.0f, 0.0f, getMeasuredWidth(), 0.0f, -1, Color.HSVToColor(this.hsv), Shader.TileMode.CLAMP), PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight(), this.paint);
    }
}
