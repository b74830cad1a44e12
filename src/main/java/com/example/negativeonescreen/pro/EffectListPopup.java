package com.example.negativeonescreen.pro;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class EffectListPopup extends LoadingListView implements View.OnClickListener, Runnable {
  public IconAdapter adapter;
  
  public List<OptionItem> items;
  
  public EffectListPopup.SelectionListener listener;
  
  public EffectListPopup(Context context) {
    super(context);
    this.recyclerView.setPadding(0, (int)DensityUtil.dpToPx(20.0F), 0, (int)DensityUtil.dpToPx(20.0F));
    this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 4));
    this.adapter = new IconAdapter(this);
    this.recyclerView.setAdapter(this.adapter);
    ((View)this.recyclerView.getParent()).getLayoutParams().height = -2;
    addCustomView((View)this.recyclerView.getParent());
    TaskExecutor.getInstance().executor.execute(this);
  }
  
  @Override
  public void onClick(View view) {
    if (this.listener != null) {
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
    dismiss();
  }
  
  @Override
  public void run() {
    // Builds the list on the background executor, then re-posts itself to apply it on the main thread.
    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
      this.items = new ArrayList<OptionItem>();
      this.items.add(new OptionItem(16, getStringById(2131493097)));
      this.items.add(new OptionItem(18, getStringById(2131493126)));
      this.items.add(new OptionItem(15, getStringById(2131493096)));
      this.items.add(new OptionItem(14, getStringById(2131493074)));
      this.items.add(new OptionItem(17, getStringById(2131493115)));
      this.items.add(new OptionItem(2, getStringById(2131492895)));
      this.items.add(new OptionItem(4, getStringById(2131492896)));
      this.items.add(new OptionItem(11, getStringById(2131493015)));
      this.items.add(new OptionItem(1, getStringById(2131492875)));
      this.items.add(new OptionItem(7, getStringById(2131492991)));
      this.items.add(new OptionItem(8, getStringById(2131492998)));
      this.items.add(new OptionItem(3, getStringById(2131492929)));
      this.items.add(new OptionItem(13, getStringById(2131493028)));
      this.items.add(new OptionItem(12, getStringById(2131493018)));
      this.items.add(new OptionItem(9, getStringById(2131493013)));
      this.items.add(new OptionItem(10, getStringById(2131493014)));
      this.items.add(new OptionItem(6, getStringById(2131492988)));
      TaskExecutor.getInstance().mainHandler.post(this);
      return;
    } 
    this.adapter.items = this.items;
    this.adapter.notifyDataSetChanged();
    showContent();
  }
  
  public static interface SelectionListener {}
}
