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
        this.sizePref.put((int) android.R.id.title, this.context.getString(R.string.cell_size_preference));
        this.sizePref.values.put("min_value", 8);
        this.sizePref.values.put("max_value", 64);
        this.gapPref = new SeekBarItem();
        this.gapPref.put((int) android.R.id.title, this.context.getString(R.string.cell_gap_preference));
        this.gapPref.values.put("min_value", 0);
        this.gapPref.values.put("max_value", 64);
        this.sizePref.put(R.id.seekbar, ((WidgetConfig) this.model).cellSize);
        this.gapPref.put(R.id.seekbar, ((WidgetConfig) this.model).gap);
        return new SettingItem[]{this.sizePref, this.gapPref};
    }

    @Override
    public boolean onValueChange(int viewType, Object oldValue, SettingItem newValue) {
        if (newValue == this.sizePref) {
            ((WidgetConfig) this.model).cellSize = ((Integer) oldValue).intValue();
        } else if (newValue == this.gapPref) {
            ((WidgetConfig) this.model).gap = ((Integer) oldValue).intValue();
        }
        ((TileGridLayout) ((WidgetConfig) this.model).container).setGridSize(((WidgetConfig) this.model).cellSize, ((WidgetConfig) this.model).gap);
        super.onValueChange(viewType, oldValue, newValue);
        return true;
    }

    public WidgetSizeDialog(Context context, WidgetConfig model) {
        super(context, model);
    }
}
