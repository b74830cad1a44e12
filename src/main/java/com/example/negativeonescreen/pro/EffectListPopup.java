/*
 * Shows a four-column grid of quick-toggle options inside a loading list view, filled off the main
 * thread. The constructor attaches an IconAdapter that uses this popup as its click listener, then
 * hands the popup itself to the shared executor. On the background pass run fills items and posts
 * itself to the main handler; on the main-thread pass it gives the list to the adapter and shows
 * the content. A tap turns the tapped option into a card item, passes it to the owner through the
 * listener, and closes the popup.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class EffectListPopup extends LoadingListView implements View.OnClickListener, Runnable {
  public IconAdapter adapter;
  
  public List<OptionItem> items;
  
  public EffectListPopup.SelectionListener listener;
  
  public EffectListPopup(Context context) {
    super(context);
    // Adds 20 dp of padding above and below the grid; the sides stay at zero.
    this.recyclerView.setPadding(0, (int)DensityUtil.dpToPx(20.0F), 0, (int)DensityUtil.dpToPx(20.0F));
    this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 4));
    this.adapter = new IconAdapter(this);
    this.recyclerView.setAdapter(this.adapter);
    ((View)this.recyclerView.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    addCustomView((View)this.recyclerView.getParent());
    // Starts loading last, after the adapter exists, because the main-thread pass of run writes
    // into it.
    TaskExecutor.getInstance().executor.execute(this);
  }
  
  @Override
  public void onClick(View view) {
    if (this.listener != null) {
      // Each tile's tag is the OptionItem that IconAdapter bound to it, so its id and label become
      // the new item's.
      OptionItem option = (OptionItem) view.getTag();
      ToolOwnerCallback callback = (ToolOwnerCallback) this.listener;
      if (callback == null) {
        throw null;
      }
      CardItem item = (ToggleShortcut) CardItem.create(option.id);
      item.title = option.label;
      item.enabled = true;
      callback.owner.dispatchAction(item);
    }
    // Dismisses even when no listener is set.
    dismiss();
  }
  
  @Override
  public void run() {
    // Builds the list on the background executor, then re-posts itself to apply it on the main thread.
    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
      // Ids here match the cases in IconAdapter, and list order is grid order, so traffic fills
      // the first cell and fullscreen the last.
      this.items = new ArrayList<OptionItem>();
      this.items.add(new OptionItem(16, getStringById(R.string.traffic)));
      this.items.add(new OptionItem(18, getStringById(R.string.wifi_toggle)));
      this.items.add(new OptionItem(15, getStringById(R.string.torch)));
      this.items.add(new OptionItem(14, getStringById(R.string.silent)));
      this.items.add(new OptionItem(17, getStringById(R.string.vibrate)));
      this.items.add(new OptionItem(2, getStringById(R.string.auto_brightness)));
      this.items.add(new OptionItem(4, getStringById(R.string.auto_rotate)));
      this.items.add(new OptionItem(11, getStringById(R.string.keep_screen_on)));
      this.items.add(new OptionItem(1, getStringById(R.string.airplane_mode)));
      this.items.add(new OptionItem(7, getStringById(R.string.gps)));
      this.items.add(new OptionItem(8, getStringById(R.string.hotspot)));
      this.items.add(new OptionItem(3, getStringById(R.string.bluetooth)));
      this.items.add(new OptionItem(13, getStringById(R.string.nfc)));
      this.items.add(new OptionItem(12, getStringById(R.string.lock_screen)));
      this.items.add(new OptionItem(9, getStringById(R.string.keep_landscape)));
      this.items.add(new OptionItem(10, getStringById(R.string.keep_portrait)));
      this.items.add(new OptionItem(6, getStringById(R.string.fullscreen)));
      TaskExecutor.getInstance().mainHandler.post(this);
      return;
    } 
    this.adapter.items = this.items;
    this.adapter.notifyDataSetChanged();
    showContent();
  }
  
  public static interface SelectionListener {}
}
