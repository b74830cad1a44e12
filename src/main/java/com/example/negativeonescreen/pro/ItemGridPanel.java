/*
 * Dialog for editing an item group's cards, shown as a grid of previews with drag reordering and a
 * per-card menu from ItemDragCallback. One button opens a ToolPanel whose chosen card is appended
 * to the group, its container and the adapter. The other opens a SettingsList with a column
 * slider. Changes to the host follow one sequence: onRecycle, mutate, setChanged(true), onDestroy,
 * then markDirty on the pager.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ItemGridPanel extends FloatingDialog implements FloatingDialog.OnButtonClickListener, SettingItem.ChangeHandler {
   public ItemGroup host;
   public SettingsList optionsPanel;
   public PreviewAdapter adapter;
   public GridLayoutManager layoutManager;
   public SeekBarItem sizeSlider;

   public ItemGridPanel(ItemGroup group) {
      super(group.getView(null).getContext());
      host = group;
      RecyclerView recyclerView = (RecyclerView) inflateContent(R.layout.recyclerview_layout);
      // The grid starts with the group's column count, and onValueChange keeps the span count in
      // step with it.
      layoutManager = new GridLayoutManager(context, group.columns, GridLayoutManager.VERTICAL, false);
      // The adapter holds the group's own children list, so edits to host.children appear after
      // the matching notify call.
      adapter = new PreviewAdapter(group.children);
      recyclerView.addItemDecoration(new SpaceItemDecoration(this));
      (new ItemTouchHelper(new ItemDragCallback(this))).attachToRecyclerView(recyclerView);
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setAdapter(adapter);
      setTitleRes(R.string.edit);
      setSecondButton(R.string.more, this);
      setThirdButton(R.string.add, this);
      addCustomView(recyclerView);
   }

   @Override
   public void onButtonClick(int which, FloatingDialog dialog) {
      FloatingDialog target;
      // A which value of 2 opens the ToolPanel for adding a card; any other button opens the
      // column options.
      if (which == 2) {
         ToolPanel toolPanel = new ToolPanel(host.getView(null));
         target = toolPanel;
         toolPanel.listener = new ToolPanel.ActionListener() {
            @Override
            public void onAction(CardItem card) {
               host.onRecycle();
               card.pager = host.pager;
               // The added card joins the group's pager and starts with visible and locked both
               // false.
               card.visible = false;
               card.locked = false;
               List<CardItem> list = host.children;
               // When the group has no list yet, a new one is given to both the group and the
               // adapter so they keep sharing one list.
               if (list == null) {
                  list = new ArrayList<>();
                  host.children = list;
                  adapter.cards = list;
               }

               list.add(card);
               View view = card.getView(host.container);
               host.container.addView(view);
               host.setChanged(true);
               host.onDestroy();
               // The new card is last, so its adapter position is size - 1; for example, 4
               // children give position 3.
               adapter.notifyItemInserted(host.children.size() - 1);
               host.pager.markDirty();
            }
         };
      } else {
         // The options panel and slider are built once and reused. Each time they open, the slider
         // is reset to the current column count, within 1 to 8.
         if (optionsPanel == null) {
            optionsPanel = new SettingsList(context);
            optionsPanel.changeHandler = this;
            sizeSlider = new SeekBarItem();
            sizeSlider.put(android.R.id.title, context.getString(R.string.columns));
            sizeSlider.values.put("max_value", 8);
            sizeSlider.values.put("min_value", 1);
            optionsPanel.addItem(sizeSlider);
         }

         sizeSlider.put(R.id.seekbar, host.columns);
         target = optionsPanel;
      }

      target.showWithGravity(super.anchorView, Gravity.CENTER);
   }

   @Override
   public boolean onValueChange(int id, Object value, SettingItem item) {
      // The slider is the only item in this panel, so the value is taken as the new column count
      // whatever the id.
      host.columns = (Integer) value;
      layoutManager.setSpanCount(host.columns);
      host.onRecycle();
      host.setChanged(true);
      host.onDestroy();
      host.pager.markDirty();
      return true;
   }
}
