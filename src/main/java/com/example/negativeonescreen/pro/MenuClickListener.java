/*
 * Reorders a tile within its page from a number-stepper dialog. It keeps the page's item list and
 * the TileGridLayout children in the same order.
 */
package com.example.negativeonescreen.pro;

import android.view.View;

import java.util.List;

// Order dialog of GridDragHandler: moves the selected tile to place value (1-based) on its page.
public class MenuClickListener implements NumberStepperDialog.OnValueChangedListener {
    public final GridDragHandler handler;

    public MenuClickListener(GridDragHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onValueChanged(int value) {
        TileGridLayout container = handler.container;
        View child = handler.selectedView;
        int from = container.indexOfChild(child);
        int to = value - 1;
        // A child not found in the container (index -1) and an unchanged position are ignored. The
        // value must be from 1 up to the item count, or the list insert throws.
        if (from < 0 || from == to) return;
        BaseCardPager<?> page = (BaseCardPager<?>) handler.host;
        List<CardItem> items = page.items;
        // Example: moving index 0 with value 3 removes item 0 and inserts it at index 2, so it
        // ends third.
        items.add(to, items.remove(from));
        // handler.locked is true only while the child view is removed and re-added.
        handler.locked = true;
        container.removeViewAt(from);
        container.addView(child, to);
        handler.locked = false;
        page.markDirty();
    }
}
