package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CenterSnapHelper extends SnapHelper
{

    public LayoutHelper verticalHelper;

    public LayoutHelper horizontalHelper;

    public final LayoutHelper getHorizontalHelper(final RecyclerView.LayoutManager layoutManager)
    {
        if ((this.horizontalHelper == null) || (this.horizontalHelper.layoutManager != layoutManager)){
            this.horizontalHelper = new HorizontalHelper(layoutManager);
        }
        return this.horizontalHelper;
    }

    public final LayoutHelper getVerticalHelper(final RecyclerView.LayoutManager layoutManager)
    {
        if ((this.verticalHelper == null) || (this.verticalHelper.layoutManager != layoutManager)){
            this.verticalHelper = new VerticalHelper(layoutManager);
        }
        return this.verticalHelper;
    }

    public final View findCenterView(final RecyclerView.LayoutManager layoutManager, final LayoutHelper helper)
    {
        final int childCount = layoutManager.Ooo0000o();
        if (childCount == 0) {
            return null;
        }
        View view = null;
        int closest = Integer.MAX_VALUE;
        int center;
        // With clip-to-padding the center lies inside the padded area
        if (layoutManager.Oo0OOOOo()) {
            center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        }
        else {
            center = helper.getEnd() / 2;
        }
        for (int i = 0; i < childCount; ++i) {
            final View child = layoutManager.Ooo0000O(i);
            final int distance = Math.abs(helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2 - center);
            if (distance < closest) {
                closest = distance;
                view = child;
            }
        }
        return view;
    }

    public final int distanceToCenter(final RecyclerView.LayoutManager layoutManager, final View view, final LayoutHelper helper)
    {
        final int childCenter = helper.getDecoratedStart(view) + helper.getDecoratedMeasurement(view) / 2;
        int center;
        if (layoutManager.Oo0OOOOo()) {
            center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        }
        else {
            center = helper.getEnd() / 2;
        }
        return childCenter - center;
    }

    public final View findStartView(final RecyclerView.LayoutManager layoutManager, final LayoutHelper helper)
    {
        final int childCount = layoutManager.Ooo0000o();
        if (childCount == 0) {
            return null;
        }
        View view = null;
        int minStart = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; ++i) {
            final View child = layoutManager.Ooo0000O(i);
            final int start = helper.getDecoratedStart(child);
            if (start < minStart) {
                minStart = start;
                view = child;
            }
        }
        return view;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(final RecyclerView.LayoutManager layoutManager, final View targetView)
    {
        final int[] array = new int[2];
        if (layoutManager.Ooo00Oo0()) {
            array[0] = this.distanceToCenter(layoutManager, targetView, this.getVerticalHelper(layoutManager));
        }
        else {
            array[0] = 0;
        }
        if (layoutManager.Ooo00O0O()) {
            array[1] = this.distanceToCenter(layoutManager, targetView, this.getHorizontalHelper(layoutManager));
        }
        else {
            array[1] = 0;
        }
        return array;
    }
}
