/*
 * Handles the per-card menu in an ItemGridPanel. Option 1 calls the card's onItemClick; any other
 * option removes the card from the group, its container and the adapter.
 */
package com.example.negativeonescreen.pro;

public class ItemMenuClickListener implements OptionListView.OnOptionClickListener {
   public final ItemGridPanel panel;
   public final CardItem card;

   public ItemMenuClickListener(ItemGridPanel panel, CardItem card) {
      this.panel = panel;
      this.card = card;
   }

   @Override
   public void onClick(int which) {
      if (which == 1) {
         card.onItemClick();
      } else {
         panel.host.onRecycle();
         card.onRemove();
         card.onRecycle();
         // One index serves the list, the container view and the adapter, which relies on the
         // container's children being in list order.
         int index = panel.host.children.indexOf(card);
         panel.host.children.remove(index);
         panel.host.container.removeViewAt(index);
         panel.host.setChanged(true);
         panel.host.onDestroy();
         panel.adapter.notifyItemRemoved(index);
         panel.host.pager.markDirty();
      }

   }
}
