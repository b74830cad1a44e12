package com.example.negativeonescreen.pro;

import android.content.Context;

// A settings list for one page (model): its items come from createItems(); every change marks the page changed.
public abstract class SettingsMenu<T extends BaseCardPager> extends SettingsList implements SettingItem.ClickHandler {
    public T model;

    public SettingsMenu(Context context, T model) {
        super(context);
        this.model = model;
        SettingItem[] items = createItems();
        for (int i = 0; i < items.length; i++) {
            addItem(items[i]);
            items[i].clickHandler = this;
        }
    }

    public abstract SettingItem[] createItems();

    @Override
    public boolean onValueChange(int id, Object value, SettingItem item) {
        model.markDirty();
        return true;
    }
}
