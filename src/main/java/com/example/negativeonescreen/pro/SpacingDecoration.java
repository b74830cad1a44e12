/*
 * Item decoration that insets every RecyclerView child by one pixel on each side, so adjacent
 * items sit two pixels apart.
 */
package com.example.negativeonescreen.pro;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    public SpacingDecoration(AppPickerPage allAppsPage) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = 1;
        outRect.left = 1;
        outRect.bottom = 1;
        outRect.top = 1;
    }
}
