/*
 * Settings page for a bullet text card with a single slider for text size. Slider changes arrive
 * in onValueChange, which stores the size on the card and marks its pager dirty.
 */
package com.example.negativeonescreen.pro;

public class FontSizeItem extends AbstractCardPage<BulletTextItem> {

    public FontSizeItem(BulletTextItem item) {
        super(item);
        SeekBarItem fontSizeItem = new SeekBarItem();
        fontSizeItem.put(android.R.id.title, context.getString(R.string.size));
        // The slider starts at the card's current size and runs from 5 to 20 sp.
        fontSizeItem.put(R.id.seekbar, item.textSize);
        fontSizeItem.values.put("max_value", 20);
        fontSizeItem.values.put("min_value", 5);
        fontSizeItem.values.put("unit", "sp");
        settingsList.items.add(fontSizeItem);
        fontSizeItem.parentHandle = settingsList;
        fontSizeItem.changeHandler = settingsList;
    }

    @Override
    public boolean onValueChange(int id, Object value, SettingItem item) {
        // The value is cast to Integer. Here the changed flag is set to true, unlike the false
        // used by margin and color edits.
        card.textSize = (Integer) value;
        card.setChanged(true);
        card.pager.markDirty();
        return true;
    }
}
