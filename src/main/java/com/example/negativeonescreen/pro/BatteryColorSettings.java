package com.example.negativeonescreen.pro;

public class BatteryColorSettings extends AbstractCardPage<BatteryItem> {
    public BatteryColorSettings(BatteryItem item) {
        super(item);
        
        minColorItem = new ColorItem();
        minColorItem.put(android.R.id.title, context.getString(R.string.high_battery_color));
        minColorItem.put(R.id.color, item.highColor);
        maxColorItem = new ColorItem();
        maxColorItem.put(android.R.id.title, context.getString(R.string.low_battery_color));
        maxColorItem.put(R.id.color, item.lowColor);
        
        addItem(minColorItem);
        addItem(maxColorItem);
    }
    
    public ColorItem minColorItem;
    public ColorItem maxColorItem;
    
    @Override
    public boolean onValueChange(int id, Object value, SettingItem item) {
        int color = (Integer) value;
        if (item == minColorItem) {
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
