/*
 * Gives every RecyclerView item a 1-pixel inset on each side, so adjacent items end up 2 pixels
 * apart.
 */
package com.example.negativeonescreen.pro;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	public SpaceItemDecoration(ItemGridPanel panel) {

	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.bottom = 1;
		outRect.right = 1;
		outRect.left = 1;
		outRect.top = 1;
	}
}
