/*
 * Records finger strokes as one red 10 px path and redraws the whole path on every frame.
 * onTouchEvent appends to path and invalidates, and onDraw strokes it; strokes accumulate because
 * nothing here resets the path.
 */
package com.example.xf.negativeonescreen.pro.activity.screenshot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PaintView extends View {

    public Paint paint;
    public Path path = new Path();
    public boolean drawEnabled;

    public float lastX,lastY;


    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
    }

    @Override
    public void onDraw(Canvas canvas) {

        canvas.drawPath(path,paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled the touch is still consumed, so views underneath do not receive it.
        if(!drawEnabled) return true;

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                lastX=event.getX();
                lastY=event.getY();
                path.moveTo(lastX,lastY);
                break;

            case MotionEvent.ACTION_MOVE:
                // The control point is the previous touch point, which is also the path's current
                // point, so each segment comes out as a straight line to the new point.
                path.quadTo(lastX,lastY,event.getX(),event.getY());
                lastX = event.getX();
                lastY = event.getY();
                break;
        }

        invalidate();

        return true;
    }
}
