/*
 * Settings page with two color pickers for a BatteryItem's high and low colors. Each pick is
 * written back to the card, which then redraws and flags its pager as dirty.
 */
package com.example.negativeonescreen.pro;

public class BatteryColorSettings extends AbstractCardPage<BatteryItem> {
    public BatteryColorSettings(BatteryItem item) {
        super(item);
        
        highColorItem = new ColorItem();
        highColorItem.put(android.R.id.title, context.getString(R.string.high_battery_color));
        highColorItem.put(R.id.color, item.highColor);
        lowColorItem = new ColorItem();
        lowColorItem.put(android.R.id.title, context.getString(R.string.low_battery_color));
        lowColorItem.put(R.id.color, item.lowColor);
        
        addItem(highColorItem);
        addItem(lowColorItem);
    }
    
    public ColorItem highColorItem;
    public ColorItem lowColorItem;
    
    @Override
    public boolean onValueChange(int id, Object value, SettingItem item) {
        int color = (Integer) value;
        // Any item other than highColorItem is treated as the low-color picker. The value is
        // unboxed as an Integer color.
        if (item == highColorItem) {
            card.highColor = color;
        } else {
            card.lowColor = color;
        }
        card.setChanged(true);
        card.updateView();
        card.pager.markDirty();
        return true;
    }
}
