/*
 * Extends the image and label style page with two colour rows, seeded from the toggle's current
 * active and inactive colours. Edits to those rows are written back to the card. All other edits
 * go to ImageStyleItem.
 */
package com.example.negativeonescreen.pro;

// Style page of a toggle tile: image and label size (ImageStyleItem) plus its on and off colours.
public class DetailDialog extends ImageStyleItem {
    public ColorItem activeItem, inactiveItem;

    public DetailDialog(ToggleShortcut item) {
        super(item);
        activeItem = new ColorItem();
        activeItem.put(android.R.id.title, context.getString(R.string.active_color));
        activeItem.put(R.id.color, item.activeColor);
        inactiveItem = new ColorItem();
        inactiveItem.put(android.R.id.title, context.getString(R.string.inactive_color));
        inactiveItem.put(R.id.color, item.inactiveColor);
        addItem(activeItem);
        addItem(inactiveItem);
    }

    @Override
    public boolean onValueChange(int id, Object value, SettingItem rawItem) {
        // Only the two colour rows are handled here.
        if (rawItem != activeItem && rawItem != inactiveItem) {
            return super.onValueChange(id, value, rawItem);
        }
        ToggleShortcut item = (ToggleShortcut) card;
        if (rawItem == activeItem) {
            item.activeColor = (Integer) value;
        } else {
            item.inactiveColor = (Integer) value;
        }
        // Passing false marks this as a style edit, which re-applies the card's style and marks
        // its page for saving. refresh then redraws the toggle in its new colour.
        item.setChanged(false);
        item.refresh();
        return true;
    }
}
