/*
 * Hosts an app widget and draws it scaled. The child is measured and laid out at the host size
 * divided by scale, then stretched with view scaling so it fills the host's width. Layout happens
 * inside onMeasure, while onLayout and setPadding do nothing, and size changes are reported back
 * to the widget. After a child is added, a posted pass recolors text views in its tree when
 * textColor is set and turns on nested scrolling for lists.
 */
package com.example.negativeonescreen.pro;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

public class ScaledWidgetHostView extends AppWidgetHostView {
    // -10 means no text color override
    public int textColor = -10;
    /**
     * A value above 1 makes the widget lay out at a smaller size and then get magnified back up.
     */
    public float scale = 1.0f;

    public ScaledWidgetHostView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        AppWidgetProviderInfo info = getAppWidgetInfo();
        View child = getChildAt(0);
        // Requires a child at index 0. For example, parentWidth 600 with scale 1.5 lays the child
        // out 400px wide and later scales it by 600 / 400 = 1.5.
        float childWidth = parentWidth / scale, childHeight;

        if (heightMode == View.MeasureSpec.EXACTLY) {
            childHeight = parentHeight / scale;
        } else {
            // Without an exact height, the widget's declared minHeight caps the height unless the
            // parent offers less.
            childHeight = Math.min(parentHeight, info.minHeight)
                    / scale;
        }
        child.measure(View.MeasureSpec.makeMeasureSpec((int) childWidth,
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) childHeight,
                        View.MeasureSpec.EXACTLY));
        setMeasuredDimension(parentWidth, (int) (child.getMeasuredHeight() * scale));

        // The child is laid out here because onLayout is empty. Its width and height are needed
        // for the scale factors below.
        child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());

        // A pivot at the top-left corner keeps the scaled child anchored to the host's corner.
        child.setPivotX(0.0f);
        child.setPivotY(0.0f);
        child.setScaleX(parentWidth / (float) child.getWidth());
        child.setScaleY(getMeasuredHeight() / (float) child.getHeight());
    }

    @Override public void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The same size is passed as both the minimum and the maximum.
        updateAppWidgetSize(null, w, h, w, h);
    }

    @Override public void setPadding(int left, int top, int right, int bottom) {

    }

    public final void applyTextColor(View view) {
        // Lists are checked before ViewGroup, so their items are not recolored; they only get
        // nested scrolling.
        if (view instanceof AbsListView) {
            view.setNestedScrollingEnabled(true);
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textColor != -10) {
                textView.setTextColor(textColor);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = group.getChildCount() - 1; idx >= 0; idx--) {
                applyTextColor(group.getChildAt(idx));
            }
        }
    }

    @Override public void addView(View child) {
        super.addView(child);
        // Posted, so it runs after this call returns. It recolors the tree of the first child, not
        // necessarily the one just added.
        child.post(new Runnable() {
            @Override public void run() {
                applyTextColor(getChildAt(0));
            }
        });
    }
}
