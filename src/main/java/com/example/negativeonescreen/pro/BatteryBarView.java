/*
 * Draws a horizontal battery bar made of three layers: a faint wash of the fill color over the
 * whole view, an opaque fill rectangle whose width is the level percentage, and a centered label.
 * The owner writes level, text, textBounds and both colors straight into the fields and then
 * invalidates the view. onDraw only reads textBounds, so the owner must measure it from text with
 * this paint first.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class BatteryBarView extends View {
    public Paint paint;
    public int level;
    public String text = "0%";
    public Rect textBounds;
    public int fillColor;
    public int textColor;

    public BatteryBarView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setTextSize(DensityUtil.spToPx(13.0F));
        textBounds = new Rect();
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Height falls back to 48dp unless the parent fixes it exactly. Width always takes the
        // spec size.
        int height = View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY ?
                ((int) DensityUtil.dpToPx(48.0F)) :
                MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override public void onDraw(Canvas canvas) {
        // Keeps the fill color's RGB but forces alpha to 0x44, so the unfilled part shows a faint
        // tint of the same color.
        canvas.drawColor(0x44000000 | (fillColor & 0xffffff));
        paint.setColor(fillColor);
        // Fill width scales by level out of 100. For example, a 400px view at level 25 fills
        // 100px.
        canvas.drawRect(0, 0, getWidth() * level / 100f, getHeight(), paint);
        paint.setColor(textColor);
        canvas.drawText(text, (getWidth() - textBounds.width()) / 2,
                (getHeight() + textBounds.height()) / 2, paint);
    }
}
