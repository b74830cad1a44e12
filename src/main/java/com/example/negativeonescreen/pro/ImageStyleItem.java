/*
 * A settings page with two sliders bound to an ImageTextItem: image size from 5 to 150 dp, and
 * label text size up to 20 sp. Each slider change writes the new value into the card, marks the
 * card changed and marks its pager dirty.
 */
package com.example.negativeonescreen.pro;

public class ImageStyleItem extends AbstractCardPage<ImageTextItem> {
    public SeekBarItem imageSizeItem, textSizeItem;

    public ImageStyleItem(ImageTextItem item) {
        super(item);
        imageSizeItem = new SeekBarItem();
        imageSizeItem.put(android.R.id.title, context.getString(R.string.title_image_size));
        imageSizeItem.values.put("max_value", 150);
        imageSizeItem.values.put("min_value", 5);
        imageSizeItem.values.put("unit", "dp");
        imageSizeItem.put(R.id.seekbar, item.imageSize);

        textSizeItem = new SeekBarItem();
        textSizeItem.put(android.R.id.title, context.getString(R.string.title_image_text_size));
        textSizeItem.values.put("max_value", 20);
        textSizeItem.values.put("unit", "sp");
        textSizeItem.put(R.id.seekbar, item.labelTextSize);

        addItem(imageSizeItem);
        addItem(textSizeItem);
    }

    @Override
    public boolean onValueChange(int id, Object value, SettingItem item) {
        // The value is cast to Integer, and the field is updated between the card's onRecycle and
        // onDestroy calls. Any other setting item still marks the card changed.
        card.onRecycle();
        if (item == imageSizeItem) {
            card.imageSize = (Integer) value;
        } else if (item == textSizeItem) {
            card.labelTextSize = (Integer) value;
        }
        card.setChanged(true);
        card.onDestroy();
        card.pager.markDirty();
        return true;
    }
}
