/*
 * Lets list rows be swiped away sideways and turns each swipe into a removeItem call on the
 * activity, with dragging disabled.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemSwipeCallback extends ItemTouchHelper.Callback {
    public final RecyclerActivity activity;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows with negative view types get no movement flags and cannot be swiped; all other rows
        // accept left or right swipes and no drag directions.
        return viewHolder.getItemViewType() < 0 ? 0 : makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    public ItemSwipeCallback(RecyclerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Position 0 is the header row.
        this.activity.removeItem(viewHolder.getAdapterPosition() - 1);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Returning false means no move is ever applied, matching the empty drag flags.
        return false;
    }
}
