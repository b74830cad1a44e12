/*
 * Settings page for a WidgetItem with a text color picker, an always-show-border switch, and a
 * seek bar for preloadLayers. Each item is added straight to settingsList, which is also set as
 * its parent and change handler. onValueChange writes the new value to the card according to the
 * item's view id, then marks the card changed, redraws it and flags its pager dirty.
 */
package com.example.negativeonescreen.pro;

public class WidgetSettings extends AbstractCardPage<WidgetItem> implements SettingItem.ChangeHandler {
    public WidgetSettings(WidgetItem card) {
        super(card);

        SettingItem colorItem = new ColorItem();
        colorItem.put(android.R.id.title, context.getString(R.string.color));
        colorItem.put(R.id.color, card.textColor);

        SettingItem switchItem = new SwitchItem();
        switchItem.put(android.R.id.title, context.getString(R.string.always_show_border));
        switchItem.put(R.id.switcher, card.showBorder);

        SettingItem seekBarItem = new SeekBarItem();
        seekBarItem.put(android.R.id.title, context.getString(R.string.max_layers));
        seekBarItem.put(R.id.seekbar, card.preloadLayers);
        // Limits the seek bar to the range 1 to 4000.
        seekBarItem.values.put("min_value", 1);
        seekBarItem.values.put("max_value", 4000);

        settingsList.items.add(colorItem);
        colorItem.parentHandle = settingsList;
        colorItem.changeHandler = settingsList;
        settingsList.items.add(switchItem);
        switchItem.parentHandle = settingsList;
        switchItem.changeHandler = settingsList;
        settingsList.items.add(seekBarItem);
        seekBarItem.parentHandle = settingsList;
        seekBarItem.changeHandler = settingsList;
    }

    @Override public boolean onValueChange(int id, Object value, SettingItem item) {
        switch (id) {
            case R.id.switcher:
                card.showBorder = (boolean) value;
                break;
            case R.id.seekbar:
                card.preloadLayers = (int) value;
                break;
            case R.id.color:
                card.textColor = (int) value;
                break;
        }
        // An unmatched id changes no field, but the card is still marked changed, redrawn and
        // flagged dirty.
        card.setChanged(true);
        card.updateView();
        card.pager.markDirty();
        return true;
    }
}
