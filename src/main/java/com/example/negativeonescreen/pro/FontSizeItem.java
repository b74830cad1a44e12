package com.example.negativeonescreen.pro;

public class FontSizeItem extends AbstractCardPage<BulletTextItem> {

    public FontSizeItem(BulletTextItem item) {
        super(item);
        SeekBarItem fontSizeItem = new SeekBarItem();
        fontSizeItem.put(android.R.id.title, context.getString(R.string.size));
        fontSizeItem.put(R.id.seekbar, item.textSize);
        fontSizeItem.extras.put("max_value", 20);
        fontSizeItem.extras.put("min_value", 5);
        fontSizeItem.extras.put("unit", "sp");
        toolbar.items.add(fontSizeItem);
        fontSizeItem.parent = toolbar;
        fontSizeItem.callback = toolbar;
    }

    @Override
    public boolean onValueChange(int id, Object value, SettingItem item) {
        card.textSize = (Integer) value;
        card.setChanged(true);
        card.container.markDirty();
        return true;
    }
}
