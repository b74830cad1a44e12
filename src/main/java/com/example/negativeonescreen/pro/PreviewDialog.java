/*
 * A settings menu for an ImageScreen. createItems builds twelve rows from the model's fields.
 * onValueChange writes a changed row back to the model according to its position, then at once
 * reapplies the page's width, offset, header image and corners to the live view. The header-image
 * row opens a ThemePickerDialog, and its pick updates the model and the first two rows. The row
 * order in createItems and the index switch in onValueChange must stay in step.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;

import java.util.Arrays;

// Page settings of an ImageScreen (its fields 3-14): header image and the page's size, spacing and corners.
public class PreviewDialog extends SettingsMenu<ImageScreen> implements ThemePickerDialog.ThemeSelectListener {
    /**
     * Kept so that clicks and value changes can be matched to rows by identity and by index; null
     * until createItems runs.
     */
    public SettingItem[] entries;

    public PreviewDialog(Context context, ImageScreen model) {
        super(context, model);
    }

    public final SettingItem toggle(int title, boolean value) {
        // The switch state is stored under R.id.switcher and the title under android.R.id.title.
        return new SwitchItem().put(android.R.id.title, context.getString(title)).put(R.id.switcher, value);
    }

    public final SettingItem slider(int title, int value, int min, int max, String unit) {
        // The range and unit go into the item's values map under min_value, max_value and unit,
        // next to the current value.
        SettingItem item = new SeekBarItem().put(android.R.id.title, context.getString(title)).put(R.id.seekbar, value);
        item.values.put("min_value", min);
        item.values.put("max_value", max);
        item.values.put("unit", unit);
        return item;
    }

    @Override
    public SettingItem[] createItems() {
        // Indices 0 to 11 follow this order (index 1 is the picker row). A row inserted here
        // shifts every case in onValueChange.
        entries = new SettingItem[]{
                toggle(R.string.header_image_show, model.hasImage),
                new SettingItem().put(android.R.id.title, context.getString(R.string.header_image)).put(android.R.id.summary, model.imageName),
                toggle(R.string.header_image_stretch, model.stretchImage),
                slider(R.string.header_image_corner, model.cornerRadius, 0, 50, "dp"),
                slider(R.string.header_image_transparency, model.dimPercent, 0, 100, "%"),
                toggle(R.string.header_image_fill_height, model.fillHeight),
                toggle(R.string.header_image_full_width, model.fullWidth),
                toggle(R.string.page_card_spacing_enabled, model.useMargin),
                slider(R.string.page_card_spacing, model.marginDp, 0, 50, "dp"),
                slider(R.string.page_corner_radius, model.cornerDp, 0, 50, "dp"),
                slider(R.string.page_width, model.pageWidthPercent, 10, 100, "%"),
                slider(R.string.page_edge_offset, model.edgeOffsetPercent, 0, 50, "%")};
        return entries;
    }

    @Override
    public boolean onItemClick(SettingItem item) {
        // Only the header-image row is handled here; returning false leaves every other row to the
        // base menu.
        if (item != entries[1]) return false;
        ThemePickerDialog picker = new ThemePickerDialog(context, 1);
        picker.listener = this;
        picker.rootLayout.setBackgroundColor(Color.TRANSPARENT);
        picker.showWithGravity(anchorView, Gravity.CENTER);
        return true;
    }

    @Override
    public void onThemeSelected(String image) {
        model.imageName = image;
        // An empty or null name turns the header image off, and the switch row follows.
        model.hasImage = !TextUtils.isEmpty(image);
        entries[0].put(R.id.switcher, model.hasImage);
        entries[1].put(android.R.id.summary, image);
        adapter.notifyDataSetChanged();
        // Passes entries[1], which has no case in the switch, so only the reapply and the base
        // call run.
        onValueChange(0, image, entries[1]);
    }

    @Override
    public boolean onValueChange(int id, Object value, SettingItem item) {
        // indexOf uses equals; index 1, or -1 for an unknown item, changes no field.
        switch (Arrays.asList(entries).indexOf(item)) {
            case 0: model.hasImage = (Boolean) value; break;
            case 2: model.stretchImage = (Boolean) value; break;
            case 3: model.cornerRadius = (Integer) value; break;
            case 4: model.dimPercent = (Integer) value; break;
            case 5: model.fillHeight = (Boolean) value; break;
            case 6: model.fullWidth = (Boolean) value; break;
            case 7: model.useMargin = (Boolean) value; break;
            case 8: model.marginDp = (Integer) value; break;
            case 9: model.cornerDp = (Integer) value; break;
            case 10: model.pageWidthPercent = (Integer) value; break;
            case 11: model.edgeOffsetPercent = (Integer) value; break;
        }
        // the same steps as ImageScreen.createPageView, on the page's existing view
        int base = Math.min(DensityUtil.getScreenMetrics().heightPixels, DensityUtil.getScreenMetrics().widthPixels);
        model.container.setContentWidth(base * model.pageWidthPercent / 100);
        model.setOffset(base * model.edgeOffsetPercent / 100, model.useMargin ? (int) DensityUtil.dpToPx(model.marginDp) : 0);
        // The dim percent becomes an alpha: 30 gives 0.7, and 100 gives 0, which hides the image.
        model.configure(model.hasImage ? model.imageName : null, model.stretchImage, DensityUtil.dpToPx(model.cornerRadius),
                1 - model.dimPercent / 100f, model.fillHeight, model.fullWidth);
        // Page corners are rounded only when card spacing is on; otherwise they are square.
        model.background.cornerRadius = model.useMargin ? DensityUtil.dpToPx(model.cornerDp) : 0;
        model.container.requestLayout();
        return super.onValueChange(id, value, item);
    }
}
