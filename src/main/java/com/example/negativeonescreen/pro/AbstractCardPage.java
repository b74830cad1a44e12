/*
 * Base for a card's settings page. It takes the context from the card's view and builds a
 * SettingsList that reports changes back to the subclass. Items are gathered through chained
 * addItem calls, and show places the list centered on the card's view.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.view.Gravity;

public abstract class AbstractCardPage<T extends CardItem> implements SettingItem.ChangeHandler {
   public T card;
   public Context context;
   public SettingsList settingsList;

   public AbstractCardPage(T card) {
      this.card = card;
      context = card.getView(null).getContext();
      this.settingsList = new SettingsList(context);
      this.settingsList.changeHandler = this;
   }

   public final AbstractCardPage<T> addItem(SettingItem item) {
      this.settingsList.items.add(item);
      // Each item reports its changes and its parent to the list, not to the page directly.
      item.changeHandler = this.settingsList;
      item.parentHandle = this.settingsList;
      return this;
   }

   public void show() {
      this.settingsList.showWithGravity(card.getView(null), Gravity.CENTER);
   }
}
