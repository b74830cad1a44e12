/*
 * Card pager page that lays widget cards on a TileGridLayout whose cell size and gap come from
 * cellSize and gap. Each card's column, row and spans become tile layout params. updateItem writes
 * a new placement back and marks the page dirty. refresh opens WidgetSizeDialog to tune the grid,
 * and dragging goes through GridDragHandler with this page as its host.
 */
package com.example.negativeonescreen.pro;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import java.util.List;

public class WidgetConfig extends BaseCardPager implements GridDragHandler.Host {
    @ViewId(3)
    public int cellSize = 32;
    @ViewId(4)
    public int gap;

    @Override
    public ContainerHolder createPageView(ViewGroup parent) {
        TileGridLayout widgetLayout = new TileGridLayout(parent.getContext());
        // Content width is the shorter screen side, for example 1080 on a 1080x2340 screen, so it
        // is the same in both orientations.
        int tileSize = Math.min(DensityUtil.getScreenMetrics().heightPixels, DensityUtil.getScreenMetrics().widthPixels);
        widgetLayout.setContentWidth(tileSize);
        widgetLayout.setGridSize(this.cellSize, this.gap);
        return widgetLayout;
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams(CardItem item) {
        return new TileGridLayout.TileLayoutParams(item.column, item.row, item.columnSpan, item.rowSpan);
    }

    @Override
    public AbstractSettingsPanel createCardMenu(View child) {
        // Relies on items being in the same order as the container's children.
        return new ValueControl(this, (CardItem) this.items.get(this.container.indexOfChild(child)), 0);
    }

    @Override
    public ViewOutlineProvider createOutlineProvider() {
        return null;
    }

    @Override
    public int getScreenType() {
        return 1;
    }

    public boolean updateItem(int index, int column, int row, int columnSpan, int rowSpan) {
        List<CardItem> list = this.items;
        // Returns false before items are loaded; otherwise the index must be in range.
        if (list == null) {
            return false;
        }
        CardItem item = list.get(index);
        item.column = column;
        item.row = row;
        item.columnSpan = columnSpan;
        item.rowSpan = rowSpan;
        // The placement is stored first, then markDirty records that the page changed.
        item.setChanged(false);
        markDirty();
        return true;
    }

    @Override
    public void refresh() {
        new WidgetSizeDialog(this.container.getContext(), this).showWithGravity(this.container, Gravity.CENTER);
    }

    @Override
    public ContainerHolder.Base<? extends ContainerHolder> createBuilder() {
        return new GridDragHandler(this);
    }
}
