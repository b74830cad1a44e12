/*
 * Snaps a RecyclerView so that the child whose middle is nearest the middle of the scrolling axis
 * ends up exactly centred. SnapHelper calls findSnapView when scrolling settles and then
 * calculateDistanceToFinalSnap for the offset to scroll by, while findTargetSnapPosition opts out
 * of fling targeting. The two OrientationHelper fields are caches shared by these calls and
 * rebuilt whenever a different LayoutManager is passed in.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class CenterSnapHelper extends SnapHelper
{

    public OrientationHelper verticalHelper;

    public OrientationHelper horizontalHelper;

    /**
     * Creates the helper on first use, or again when the cached one was built for another
     * LayoutManager, so measurements never come from a stale layout.
     */
    public final OrientationHelper getHorizontalHelper(final RecyclerView.LayoutManager layoutManager)
    {
        if ((this.horizontalHelper == null) || (this.horizontalHelper.getLayoutManager() != layoutManager)){
            this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return this.horizontalHelper;
    }

    public final OrientationHelper getVerticalHelper(final RecyclerView.LayoutManager layoutManager)
    {
        if ((this.verticalHelper == null) || (this.verticalHelper.getLayoutManager() != layoutManager)){
            this.verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return this.verticalHelper;
    }

    /**
     * Scans the attached children and returns the one whose decorated middle is closest to the
     * axis middle, or null when none are attached; the strict comparison keeps the lower child
     * index on a tie. Example with clip-to-padding: start-after-padding 20 and total space 1000
     * give a centre of 520, and a child starting at 400 with size 200 has middle 500, distance 20.
     */
    public final View findCenterView(final RecyclerView.LayoutManager layoutManager, final OrientationHelper helper)
    {
        final int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View view = null;
        int closest = Integer.MAX_VALUE;
        int center;
        // With clip-to-padding the center lies inside the padded area
        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        }
        else {
            // Without clip-to-padding the whole extent counts, so an end of 1040 gives a centre of
            // 520.
            center = helper.getEnd() / 2;
        }
        for (int i = 0; i < childCount; ++i) {
            final View child = layoutManager.getChildAt(i);
            final int distance = Math.abs(helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2 - center);
            if (distance < closest) {
                closest = distance;
                view = child;
            }
        }
        return view;
    }

    /**
     * Signed offset from the axis middle to the child's middle, found the same way as in
     * findCenterView; a child middle of 600 against a centre of 520 yields 80, and scrolling by
     * that positive amount moves the child back to the middle.
     */
    public final int distanceToCenter(final RecyclerView.LayoutManager layoutManager, final View view, final OrientationHelper helper)
    {
        final int childCenter = helper.getDecoratedStart(view) + helper.getDecoratedMeasurement(view) / 2;
        int center;
        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        }
        else {
            center = helper.getEnd() / 2;
        }
        return childCenter - center;
    }

    /**
     * Returns the attached child with the smallest decorated start, or null with no children; on
     * equal starts the lower child index wins.
     */
    public final View findStartView(final RecyclerView.LayoutManager layoutManager, final OrientationHelper helper)
    {
        final int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View view = null;
        int minStart = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; ++i) {
            final View child = layoutManager.getChildAt(i);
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
        // Index 0 is the x scroll and index 1 the y scroll; an axis the LayoutManager cannot
        // scroll gets 0, so only the movable axis is corrected.
        final int[] array = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            array[0] = this.distanceToCenter(layoutManager, targetView, this.getHorizontalHelper(layoutManager));
        }
        else {
            array[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            array[1] = this.distanceToCenter(layoutManager, targetView, this.getVerticalHelper(layoutManager));
        }
        else {
            array[1] = 0;
        }
        return array;
    }

    @Override
    public View findSnapView(final RecyclerView.LayoutManager layoutManager)
    {
        // Vertical is checked first, so a LayoutManager that scrolls both ways is centred on the
        // vertical axis only, and one that scrolls neither way yields no snap view.
        if (layoutManager.canScrollVertically()) {
            return this.findCenterView(layoutManager, this.getVerticalHelper(layoutManager));
        }
        if (layoutManager.canScrollHorizontally()) {
            return this.findCenterView(layoutManager, this.getHorizontalHelper(layoutManager));
        }
        return null;
    }

    // no fling target of its own: the list flings freely and snaps to the centre view when it stops
    @Override
    public int findTargetSnapPosition(final RecyclerView.LayoutManager layoutManager, final int velocityX, final int velocityY)
    {
        return RecyclerView.NO_POSITION;
    }
}
