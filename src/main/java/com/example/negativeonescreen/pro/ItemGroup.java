/*
 * Card that holds child cards in a ColumnLayout grid. createView builds the container and adds
 * each child's view, after giving the child this group's pager and marking it non-standalone.
 * Refresh, lifecycle, updateView, size and pending-action calls are forwarded to each child, and a
 * null children list is treated as empty. columns is copied into the container on refresh, and
 * clicking the group opens an ItemGridPanel for it.
 */
package com.example.negativeonescreen.pro;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

@LayoutId(48)
public class ItemGroup extends CardItem {
    @ViewId(50)
    public int columns = 4;
    @ViewId(51)
    public List<CardItem> children;

    public ColumnLayout container;

    @Override public void refresh() {
        boolean layoutChanged;
        // container is set only in createView, so refresh must not run before it.
        if (container.columnCount != columns) {
            container.columnCount = columns;
            container.requestLayout();
            layoutChanged = true;
        } else {
            layoutChanged = false;
        }

        // Layout is requested on both paths, so a new layout pass happens even when the column
        // count is unchanged.
        if (!layoutChanged) {
            container.requestLayout();
        }

        if (children != null) {
            for (int idx = children.size() - 1; idx >= 0; idx--) {
                CardItem item = children.get(idx);
                item.refresh();
            }
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        container = new ColumnLayout(parent.getContext());

        if (children != null) {
            for (CardItem item : children) {
                item.pager = pager;
                item.standalone = false;
                View view = item.getView(container);
                container.addView(view);
            }
        }
        return container;
    }

    @Override public void onItemClick() {
        ItemGridPanel panel = new ItemGridPanel(this);
        panel.showWithGravity(container, Gravity.CENTER);
    }

    @Override public boolean hasPendingAction() {
        if (children != null) {
            for (int idx = children.size() - 1; idx >= 0; idx--) {
                CardItem item = children.get(idx);
                // Returns true as soon as any child has a pending action. The scan runs from the
                // last child to the first.
                if (item.hasPendingAction()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override public void onStart() {
        if (children != null)
            for (CardItem item : children)
                item.onStart();
    }

    @Override public void onStop() {
        if (children != null)
            for (CardItem item : children)
                item.onStop();
    }

    @Override public void updateView() {
        if (children != null)
            for (CardItem item : children)
                item.updateView();
    }

    @Override public void onSizeChanged(int w, int h) {
        if (children != null) {
            for (int idx = children.size() - 1; idx >= 0; idx--) {
                CardItem item = children.get(idx);
                item.onSizeChanged(w, h);
            }
        }
    }
}
