/*
 * Places children on a grid of gridColumns equal columns spread across contentWidth. Each child's
 * layout params give its column, row, width and height in cells. measureAndLayout turns cells into
 * pixels and returns the content height, which is at least the available height inside the
 * padding.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TileGridLayout extends ContainerHolder {

	public int gridColumns = 32;
	public float cellWidthScale, cellHeightScale;
	public float cellHeight;

	@Override
	public int measureAndLayout(int widthSpec, int heightSpec) {
		cellWidthScale = (float) contentWidth / gridColumns;
		// Cells are square unless cellHeight is positive.
		cellHeightScale = cellHeight > 0F ? cellHeight : cellWidthScale;
		int maxBottom = 0, childCount = getChildCount();
		View child;
		for (int i = 0; i < childCount; i++) {
			child = getChildAt(i);
			TileLayoutParams lp = (TileLayoutParams) child.getLayoutParams();
			// Zero sizes are replaced with defaults written back into the params, so they persist;
			// with 32 columns a child gets column 8 and width 16, a centred tile half the width.
			if (lp.width == 0) {
				lp.column = gridColumns / 4;
				lp.width = gridColumns / 2;
			}
			if (lp.height == 0) {
				lp.height = gridColumns / 2;
			}
			child.measure(
				MeasureSpec.makeMeasureSpec((int) (lp.width * cellWidthScale), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((int) (lp.height * cellHeightScale), MeasureSpec.EXACTLY)
			);
			child.layout(
				(int) (lp.column * cellWidthScale),
				(int) (lp.row * cellHeightScale),
				(int) ((lp.column + lp.width) * cellWidthScale),
				(int) ((lp.row + lp.height) * cellHeightScale)
			);
			maxBottom = Math.max(maxBottom, child.getBottom());
		}
		return Math.max(maxBottom, MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom());
	}

	@Override
	public LayoutParams generateDefaultLayoutParams() {
		// Same defaults as measureAndLayout: a centred tile at row 0, half the columns wide and
		// half the columns tall.
		return new TileLayoutParams(gridColumns / 4, 0, gridColumns / 2, gridColumns / 2);
	}

	public void setGridSize(int columns, int cellHeight) {
		boolean dirty = false;
		// Non-positive column counts are ignored, and a cellHeight of 0 restores square cells.
		if (columns > 0 && gridColumns != columns) {
			gridColumns = columns;
			dirty = true;
		}
		if (this.cellHeight != cellHeight) {
			this.cellHeight = cellHeight;
			dirty = true;
		}
		if (dirty) requestLayout();
	}

	@Override
	public void scrollToPage(int index) {
		currentPage = index;
		// -1 scrolls to the left edge, and any other index scrolls to the right edge.
		setScrollX(index == -1 ? 0 : contentWidth - getWidth());
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Attributes are ignored, so every child gets the default tile.
		return generateDefaultLayoutParams();
	}

	@Override
	public int getChildDrawingOrder(int childCount, int drawingPosition) {
		return super.getChildDrawingOrder(childCount, drawingPosition);
	}

	/**
	 * The width and height passed to the superclass are cell counts, not pixels.
	 */
	public static class TileLayoutParams extends ViewGroup.LayoutParams {
		public int column;
		public int row;

		public TileLayoutParams(int column, int row, int width, int height) {
			super(width, height);
			this.column = column;
			this.row = row;
		}
	}

	public TileGridLayout(Context context) {
		super(context);
	}
}
