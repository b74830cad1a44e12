package com.example.negativeonescreen.pro;

import android.content.Context;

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

   public final AbstractCardPage<T> addItem(SettingItem settingsItem) {
      SettingsList list = this.toolbar;
      list.items.add(settingsItem);
      settingsItem.changeHandler = list;
      settingsItem.parentHandle = list;
      return this;
   }

   public void show() {
      this.toolbar.showWithGravity(card.getView(null), 17);
   }
}
