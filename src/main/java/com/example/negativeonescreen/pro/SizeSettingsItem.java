/*
 * Settings page for a SizeItem with three sliders: card margin in dp (5–150), font size in sp (max
 * 20) and padding (1–8). Each slider starts at the card's current value. onValueChange writes a
 * move back to the matching field, then flags the card changed, calls its onDestroy and marks the
 * pager dirty.
 */
package com.example.negativeonescreen.pro;

public class SizeSettingsItem extends AbstractCardPage<SizeItem> {
    public SeekBarItem dpSlider;
    public SeekBarItem spSlider;
    public SeekBarItem spacingSlider;

    public SizeSettingsItem(SizeItem card) {
        super(card);

        dpSlider = new SeekBarItem();
        dpSlider.put(android.R.id.title, context.getString(R.string.card_item_card_margin));
        dpSlider.values.put("max_value", 150);
        dpSlider.values.put("min_value", 5);
        dpSlider.values.put("unit", "dp");
        dpSlider.put(R.id.seekbar, card.dp);

        spSlider = new SeekBarItem();
        spSlider.put(android.R.id.title, context.getString(R.string.card_item_font_size));
        spSlider.values.put("max_value", 20);
        spSlider.values.put("unit", "sp");
        spSlider.put(R.id.seekbar, card.sp);

        spacingSlider = new SeekBarItem();
        spacingSlider.put(android.R.id.title, context.getString(R.string.card_item_padding));
        spacingSlider.values.put("max_value", 8);
        spacingSlider.values.put("min_value", 1);
        spacingSlider.put(R.id.seekbar, card.spacing);

        addItem(dpSlider);
        addItem(spSlider);
        addItem(spacingSlider);
    }

    @Override
    public boolean onValueChange(int id, Object newValue, SettingItem item) {
        // Sliders are matched by reference; any item that is neither dpSlider nor spSlider is
        // treated as the spacing slider.
        if (item == dpSlider) {
            card.dp = (int) newValue;
        } else if (item == spSlider) {
            card.sp = (int) newValue;
        } else {
            card.spacing = (int) newValue;
        }

        card.setChanged(true);
        card.onDestroy();
        card.pager.markDirty();
        return true;
    }
}
