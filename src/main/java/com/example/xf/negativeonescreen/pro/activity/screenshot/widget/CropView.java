/*
 * Lets the user drag out a rectangular crop box over the view and adjust it, and draws the box as
 * a cleared window framed by red handle strokes. cropRect is the shared state: onTouchEvent
 * reshapes it and calls invalidate, and onDraw repaints from it. dragMode carries the gesture
 * between events. It is chosen on ACTION_DOWN from where the finger lands and applied on each
 * ACTION_MOVE. Touches are ignored until cropEnabled is set.
 */
package com.example.xf.negativeonescreen.pro.activity.screenshot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.negativeonescreen.pro.DensityUtil;

public class CropView extends View {


    /**
     * Used in onDraw to wipe pixels to transparent inside cropRect, which relies on the software
     * layer set in the constructor.
     */
    public Xfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);


    public Paint paint;
    /**
     * Serves both as the touch radius for grabbing a handle and as the cap on half the length of
     * each drawn handle line.
     */
    public final float handleRadius = DensityUtil.dpToPx(15f);  // 剪裁线段的长度
    /**
     * -1 means no box yet and 1 moves the whole box. 2 to 5 drag the left, top, right and bottom
     * edges. 6 to 9 drag the top-left, top-right, bottom-left and bottom-right corners. 0 is also
     * chosen for a touch outside the box.
     */
    public int dragMode = -1;   //0:裁剪完成

    /**
     * Last touch position; each ACTION_MOVE applies only the change since this point, then
     * overwrites it.
     */
    public float lastX, lastY;


    public RectF cropRect = new RectF();  //矩形剪裁框


    public boolean cropEnabled;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStrokeWidth(4f);
        paint.setColor(Color.RED);

        setLayerType(LAYER_TYPE_SOFTWARE, paint);  // 需要用到橡皮擦,关闭硬件加速

    }

    @Override
    public void onDraw(Canvas canvas) {

        /** 清空中间的剪裁的区域 */
        paint.setStyle(Paint.Style.FILL);
        // A CLEAR fill erases what this view's layer already holds inside the box, such as the
        // background View.draw paints before onDraw, so content behind the view shows through.
        paint.setXfermode(clearXfermode);
        canvas.drawRect(cropRect, paint);

        /** 绘制剪裁线条 */
        paint.setStyle(Paint.Style.STROKE);
        paint.setXfermode(null);

        float centerX = cropRect.centerX();
        float centerY = cropRect.centerY();
        // Handle half-lengths are capped at half the side so a handle never runs past the corners;
        // for a box 20 wide, topLen is at most 10.
        float topLen = Math.min(cropRect.width() / 2, handleRadius);
        float leftLen = Math.min(cropRect.height() / 2, handleRadius);

        canvas.drawLine(cropRect.left, centerY - leftLen, cropRect.left, centerY + leftLen, paint);  //左线条
        canvas.drawLine(centerX - topLen, cropRect.top, centerX + topLen, cropRect.top, paint);  //上线条
        canvas.drawLine(cropRect.right, centerY - leftLen, cropRect.right, centerY + leftLen, paint);  //右线条
        canvas.drawLine(centerX - topLen, cropRect.bottom, centerX + topLen, cropRect.bottom, paint);  //下线条

        // Corner strokes start 2 px beyond the edge, half the 4 px stroke width, so the two
        // strokes of each corner meet squarely instead of leaving a notch.
        canvas.drawLine(cropRect.left, cropRect.top - 2, cropRect.left, cropRect.top + leftLen, paint);  //左上角线条
        canvas.drawLine(cropRect.left - 2, cropRect.top, cropRect.left + topLen, cropRect.top, paint);

        canvas.drawLine(cropRect.right, cropRect.top - 2, cropRect.right, cropRect.top + leftLen, paint);  //右上角线条
        canvas.drawLine(cropRect.right + 2, cropRect.top, cropRect.right - topLen, cropRect.top, paint);

        canvas.drawLine(cropRect.left, cropRect.bottom + 2, cropRect.left, cropRect.bottom - leftLen, paint); //左下角线条
        canvas.drawLine(cropRect.left - 2, cropRect.bottom, cropRect.left + topLen, cropRect.bottom, paint);

        canvas.drawLine(cropRect.right, cropRect.bottom + 2, cropRect.right, cropRect.bottom - leftLen, paint); //右下角线条
        canvas.drawLine(cropRect.right + 2, cropRect.bottom, cropRect.right - topLen, cropRect.bottom, paint);


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled leaves the gesture unconsumed, so its later events are not
        // delivered here.
        if (!cropEnabled) return false;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                lastX = event.getX();
                lastY = event.getY();

                // The first touch anchors a zero-size box at the finger and picks mode 9, so the
                // drag that follows grows it from its bottom-right corner.
                if (dragMode == -1) {  //首次点击设定锚点
                    dragMode = 9;
                    cropRect.set(lastX, lastY, lastX, lastY);
                } else //判断首次点击的区域,决定是拉伸还是夹住
                {
                    //判断拉伸
                    if (Math.sqrt(Math.pow(lastX - cropRect.left, 2) + Math.pow(lastY - cropRect.centerY(), 2)) <= handleRadius) {
                        // Edge midpoints are tested before corners and the interior last, so when
                        // half the height is within handleRadius a touch right on the top-left
                        // corner picks mode 2.
                        dragMode = 2;
                    } else if (Math.sqrt(Math.pow(lastX - cropRect.centerX(), 2) + Math.pow(lastY - cropRect.top, 2)) <= handleRadius) {
                        dragMode = 3;
                    } else if (Math.sqrt(Math.pow(lastX - cropRect.right, 2) + Math.pow(lastY - cropRect.centerY(), 2)) <= handleRadius) {
                        dragMode = 4;
                    } else if (Math.sqrt(Math.pow(lastX - cropRect.centerX(), 2) + Math.pow(lastY - cropRect.bottom, 2)) <= handleRadius) {
                        dragMode = 5;
                    } else if (Math.sqrt(Math.pow(lastX - cropRect.left, 2) + Math.pow(lastY - cropRect.top, 2)) <= handleRadius) {
                        dragMode = 6;
                    } else if (Math.sqrt(Math.pow(lastX - cropRect.right, 2) + Math.pow(lastY - cropRect.top, 2)) <= handleRadius) {
                        dragMode = 7;
                    } else if (Math.sqrt(Math.pow(lastX - cropRect.left, 2) + Math.pow(lastY - cropRect.bottom, 2)) <= handleRadius) {
                        dragMode = 8;
                    } else if (Math.sqrt(Math.pow(lastX - cropRect.right, 2) + Math.pow(lastY - cropRect.bottom, 2)) <= handleRadius) {
                        dragMode = 9;
                    } else if (cropRect.contains(lastX, lastY)) {
                        dragMode = 1;
                    } else {
                        // A touch outside the box and every handle leaves the box unchanged for
                        // the rest of the gesture.
                        dragMode = 0;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float tempX = event.getX();
                float tempY = event.getY();

                float deltaX = tempX - lastX;  //本次移动的位移
                float deltaY = tempY - lastY;

                switch (dragMode) {
                    case 1:
                        // Whole-box moves clamp the offset so the box stops at the view's edges
                        // without changing size; with left at 5 and deltaX of -20, the box moves
                        // only 5.
                        cropRect.offset(Math.max(-cropRect.left, Math.min(getWidth() - cropRect.right, deltaX)),
                                Math.max(-cropRect.top, Math.min(getHeight() - cropRect.bottom, deltaY)));
                        break;
                    case 2:
                        cropRect.left += deltaX;
                        break;
                    case 3:
                        cropRect.top += deltaY;
                        break;
                    case 4:
                        cropRect.right += deltaX;
                        break;
                    case 5:
                        cropRect.bottom += deltaY;
                        break;
                    case 6:
                        cropRect.left += deltaX;
                        cropRect.top += deltaY;
                        break;
                    case 7:
                        cropRect.right += deltaX;   //右上角
                        cropRect.top += deltaY;
                        break;
                    case 8:
                        cropRect.left += deltaX;  //左下角
                        cropRect.bottom += deltaY;
                        break;
                    case 9:
                        cropRect.right += deltaX;  //右下角
                        cropRect.bottom += deltaY;
                        break;
                }
                lastX = tempX;  //刷新位置
                lastY = tempY;


                //  限制剪裁框范围
                if (dragMode != 0) {
                    // The edge on the side the finger moves toward is clamped first. As a result,
                    // an edge dragged past its opposite edge does not swap with it; the two meet
                    // instead. For example, dragging right to 30 left of left sets left equal to
                    // right, which gives zero width. Both edges are also kept inside 0 to
                    // getWidth.
                    if(deltaX<0) {
                        cropRect.left = Math.max(0, Math.min(cropRect.right, cropRect.left));
                        cropRect.right = Math.min(getWidth(), Math.max(cropRect.left, cropRect.right));
                    }
                    else
                    {
                        cropRect.right = Math.min(getWidth(), Math.max(cropRect.left, cropRect.right));
                        cropRect.left = Math.max(0, Math.min(cropRect.right, cropRect.left));
                    }

                    if(deltaY<0) {
                        cropRect.top = Math.max(0, Math.min(cropRect.bottom, cropRect.top));
                        cropRect.bottom = Math.min(getHeight(), Math.max(cropRect.top, cropRect.bottom));

                    }
                    else  {
                        cropRect.bottom = Math.min(getHeight(), Math.max(cropRect.top, cropRect.bottom));
                        cropRect.top = Math.max(0, Math.min(cropRect.bottom, cropRect.top));
                    }
                } else {
                    // Mode 0 changed nothing, so no redraw is needed.
                    return true;
                }


                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A box with no area, as from a tap without moving, is discarded and the next
                // touch starts a new one. Otherwise the box stays and the next touch is hit-tested
                // against it.
                if (cropRect.width() != 0 && cropRect.height() != 0) {
                    dragMode = 0;  //剪裁完成
                } else {
                    dragMode = -1;
                    cropRect.set(0, 0, 0, 0);
                }

                break;
            default:
                return true;
        }
        invalidate();
        return true;

    }
}
