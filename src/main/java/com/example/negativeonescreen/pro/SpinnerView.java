/*
 * Draws two dots at the view's left and right padding edges, each ringed by short rays: four on
 * the left and eight on the right. They are drawn in strokeColor on top of what OffsetView draws.
 * Each offset change turns one set of rays by 4 degrees: the right set when the offset grew, the
 * left set otherwise.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class SpinnerView extends OffsetView {
    /**
     * Dot radius. Ray lengths and stroke width are derived from it.
     */
    public float radius = DensityUtil.dpToPx(4.0F);

    public SpinnerView(Context context) {
        super(context);
    }

    public int leftAngle, rightAngle;
    public float lastOffset;

    @Override
    public void onOffsetChanged(float percent) {
        super.onOffsetChanged(percent);

        // An unchanged offset counts as a decrease and turns the left rays.
        if (percent - lastOffset > 0) {
            // Java's remainder keeps the sign, so rightAngle stays in (−360, 0] and leftAngle in
            // [0, 360).
            rightAngle = (rightAngle -= 4) % 360;
        } else {
            leftAngle = (leftAngle += 4) % 360;
        }

        lastOffset = percent;
    }

    public int strokeColor;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        // With the default 4dp radius, the stroke is 7/6dp wide.
        paint.setStrokeWidth(radius * 7 / 24);
        
        // eight rays around the right dot
        for (int idx = 0; idx < 8; idx++) {
            float angle = (float) ((rightAngle + (idx * 45f)) * Math.PI / 180);
            // The right dot's center x is width − paddingRight − radius, and each ray runs from
            // 1.5 to 2 radii out from it. The y coordinate subtracts the sine because canvas y
            // grows downward.
            float startX = (float) (getMeasuredWidth() - radius * 2 - getPaddingRight() + radius + radius * 3 * Math.cos(angle) / 2);
            float startY = (float) (getMeasuredHeight() / 2 - (radius * 3 * Math.sin(angle)) / 2);
            float endX = (float) (getMeasuredWidth() - radius * 2 - getPaddingRight() + radius + (radius * 2 * Math.cos(angle)));
            float endY = (float) (getMeasuredHeight() / 2 - (radius * 2 * Math.sin(angle)));

            canvas.drawLine(startX, startY, endX, endY, paint);

        }

        // four rays around the left dot
        for (int idx = 0; idx < 4; idx++) {
            float angle = (float) ((leftAngle + (idx * 90f)) * Math.PI / 180);
            float startX = (float) (getPaddingLeft() + radius + (radius * 3 * Math.cos(angle) / 2));
            float startY = (float) (getMeasuredHeight() / 2 - (radius * 3 * Math.sin(angle)) / 2);
            float endX = (float) (getPaddingLeft() + radius + (radius * 2 * Math.cos(angle)));
            float endY = (float) (getMeasuredHeight() / 2 - (radius * 2 * Math.sin(angle)));

            canvas.drawLine(startX, startY, endX, endY, paint);

        }

        // Dots are filled after the rays, and the paint is left in FILL style afterwards.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getMeasuredWidth() - radius * 2 - getPaddingRight() + radius, getMeasuredHeight() / 2, radius, paint);
        canvas.drawCircle(getPaddingLeft() + radius, getMeasuredHeight() / 2, radius, paint);

    }
}
