/*
 * Lets the user reorder a grid panel's cards by dragging, and opens a delete/edit menu when a drag
 * starts. onSelectedChanged opens the menu and keeps it in activeDialog. onMove moves the card in
 * the host group's list and clears activeDialog. onChildDraw dismisses the menu once the finger
 * travels past 20 pixels. When the gesture ends after onMove has cleared activeDialog, the host
 * container's views are rebuilt in the new order and the pager is marked dirty.
 */
package com.example.negativeonescreen.pro;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.ViewGroup;

import java.util.List;

public class ItemDragCallback extends ItemTouchHelper.Callback {
   public FloatingDialog activeDialog;
   public final ItemGridPanel panel;

   public ItemDragCallback(ItemGridPanel panel) {
      super();
      this.panel = panel;
   }

   // Drag in all four directions
   @Override
   public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
      // A swipe mask of 0 enables no swipe directions, which is why onSwiped can stay empty.
      return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
   }

   @Override
   public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
      int from = holder.getAdapterPosition();
      int to = target.getAdapterPosition();
      List<CardItem> list = panel.host.children;
      // Remove-then-insert at the target index keeps the list matching notifyItemMoved; moving 0
      // to 2 on [A,B,C] gives [B,C,A].
      list.add(to, list.remove(from));
      panel.adapter.notifyItemMoved(from, to);
      // Clearing the menu reference marks that a move happened, so the idle handler knows to
      // rebuild the container.
      activeDialog = null;
      return true;
   }

   @Override
   public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
   }

   @Override
   public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
      super.onChildDraw(canvas, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
      // The 20-pixel threshold lets a press that barely moves keep the menu open, while a real
      // drag closes it.
      if (activeDialog != null && (Math.abs(dX) > 20.0F || Math.abs(dY) > 20.0F)) {
         activeDialog.dismiss();
      }

   }

   @Override
   public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
      if (holder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
         CardItem card = panel.host.children.get(holder.getAdapterPosition());
         String[] options = new String[]{panel.context.getString(R.string.delete), panel.context.getString(R.string.edit)};
         OptionListView optionList = new OptionListView(panel.context, 0);
         optionList.setOptions(null, options, new ItemMenuClickListener(panel, card));
         optionList.rootLayout.setBackgroundColor(0);
         activeDialog = optionList;
         optionList.showAnchored(holder.itemView, Gravity.CENTER);
      }

      if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
         if (activeDialog == null) {
            ItemGroup group = panel.host;
            List<CardItem> list = group.children;
            ViewGroup container = group.container;
            // The container is cleared and refilled from the list so the on-screen order matches
            // the reordered children.
            container.removeAllViews();

            for (int index = 0; index < list.size(); index++) {
               container.addView(list.get(index).getView(container));
            }

            panel.host.pager.markDirty();
         }

         activeDialog = null;
      }

   }
}
