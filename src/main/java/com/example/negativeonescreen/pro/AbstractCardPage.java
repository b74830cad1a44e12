package com.example.negativeonescreen.pro;

import android.content.Context;
import android.view.Gravity;

public abstract class AbstractCardPage<T extends CardItem> implements SettingItem.ChangeHandler {
   public T card;
   public Context context;
   public SettingsList toolbar;

   public AbstractCardPage(T card) {
      this.card = card;
      context = card.getView(null).getContext();
      this.toolbar = new SettingsList(context);
      this.toolbar.changeHandler = this;
   }

   public final AbstractCardPage<T> addItem(SettingItem item) {
      this.toolbar.items.add(item);
      item.changeHandler = this.toolbar;
      item.parentHandle = this.toolbar;
      return this;
   }

   public void show() {
      this.toolbar.showWithGravity(card.getView(null), Gravity.CENTER);
   }
}
