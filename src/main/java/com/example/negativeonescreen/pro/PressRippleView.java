/*
 * Draws a stroked circle whose centre and radius come from shared preferences. run() reads the
 * radius and two position ratios, turns them into pixels using screenWidth and screenHeight, which
 * must be set beforehand, and invalidates so onDraw paints the circle.
 */
package com.example.negativeonescreen.pro;

import android.support.v4.content.ContextCompat;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class PressRippleView extends View implements Runnable
{

    public int centerY;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    public float outerRadius;

    public int radius;

    public int centerX;

    public int screenWidth;

    public int screenHeight;

    public PressRippleView(final Context context)
    {
        super(context);
        this.paint.setStyle(Paint.Style.STROKE);
        // Keeps the accent colour's RGB and replaces its alpha with 0x55; an accent of 0xFF3F51B5
        // becomes 0x553F51B5.
        this.paint.setColor(0x55000000 | ContextCompat.getColor(context, R.color.colorAccent) & 0xFFFFFF);
    }

    /**
     * Draws the outlined circle around the current center point.
     */
    @Override
    public void onDraw(final Canvas canvas)
    {
        canvas.drawCircle(centerX, centerY, radius + outerRadius / 2.0f, paint);
    }

    @Override
    public void run()
    {
        radius = DensityUtil.getPreferences().getInt("sb_radius", 45);
        float width_ratio = DensityUtil.getPreferences().getFloat("sb_v_width_ratio", 0.5f);
        float height_ratio = DensityUtil.getPreferences().getFloat("sb_v_height_ratio", 0.5f);
        float x_position;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            x_position = width_ratio * screenWidth;
        } else {
            // In landscape the ratio is scaled by screenHeight and measured from the left edge
            // below 0.5, otherwise from the right edge; with width 1920 and height 1080, 0.7 gives
            // 1920 - 0.3 * 1080 = 1596.
            if (width_ratio < 0.5) {
                x_position = width_ratio * screenHeight;
            }
            else {
                x_position = screenWidth - (1.0f - width_ratio) * screenHeight;
            }
        }
        centerX = (int)x_position;
        // The vertical ratio counts from the bottom: 0.25 on a 1920-high screen gives 1440.
        centerY = (int)((1.0f - height_ratio) * screenHeight);
        invalidate();
    }
}
