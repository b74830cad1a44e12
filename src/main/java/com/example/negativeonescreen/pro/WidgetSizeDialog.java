/*
 * Settings menu with two seek bars that edit the WidgetConfig grid live: cell size from 8 to 64
 * and gap from 0 to 64, each starting at the model's current value. Every change is stored on the
 * model and reapplied to its TileGridLayout container before the base handling runs.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;

public class WidgetSizeDialog extends SettingsMenu<WidgetConfig> {
    public SeekBarItem gapPref;
    public SeekBarItem sizePref;

    @Override
    public boolean onItemClick(SettingItem item) {
        return false;
    }

    @Override
    public SettingItem[] createItems() {
        this.sizePref = new SeekBarItem();
        this.sizePref.put(android.R.id.title, this.context.getString(R.string.cell_size_preference));
        this.sizePref.values.put("min_value", 8);
        this.sizePref.values.put("max_value", 64);
        this.gapPref = new SeekBarItem();
        this.gapPref.put(android.R.id.title, this.context.getString(R.string.cell_gap_preference));
        this.gapPref.values.put("min_value", 0);
        this.gapPref.values.put("max_value", 64);
        // The starting positions come from the model, for example 32 for a cell size that was
        // never changed.
        this.sizePref.put(R.id.seekbar, this.model.cellSize);
        this.gapPref.put(R.id.seekbar, this.model.gap);
        return new SettingItem[]{this.sizePref, this.gapPref};
    }

    @Override
    public boolean onValueChange(int id, Object value, SettingItem item) {
        if (item == this.sizePref) {
            this.model.cellSize = (Integer) value;
        } else if (item == this.gapPref) {
            this.model.gap = (Integer) value;
        }
        ((TileGridLayout) this.model.container).setGridSize(this.model.cellSize, this.model.gap);
        super.onValueChange(id, value, item);
        return true;
    }

    public WidgetSizeDialog(Context context, WidgetConfig model) {
        super(context, model);
    }
}
