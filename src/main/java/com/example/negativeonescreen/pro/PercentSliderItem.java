/*
 * Settings page for an AppWidgetItem with a single slider for its scale percent.
 */
package com.example.negativeonescreen.pro;

public class PercentSliderItem extends AbstractCardPage<AppWidgetItem> {

    /**
     * The 25–200 range with a % unit matches the clamp in AppWidgetItem.updateView. The settings
     * list is both parent and change handler, so slider moves come back through onValueChange.
     */
    public PercentSliderItem(AppWidgetItem card) {
        super(card);

        SeekBarItem scalePercent = new SeekBarItem();
        scalePercent.put(android.R.id.title, context.getString(R.string.card_item_widget_scale_percent));
        scalePercent.put(R.id.seekbar, card.scalePercent);
        scalePercent.values.put("max_value", 200);
        scalePercent.values.put("min_value", 25);
        scalePercent.values.put("unit", "%");
        // 添加到工具栏
        settingsList.items.add(scalePercent);
        scalePercent.parentHandle = settingsList;
        scalePercent.changeHandler = settingsList;
    }

    @Override
    public boolean onValueChange(int id, Object newValue, SettingItem item) {
        card.scalePercent = (int) newValue;
        card.setChanged(true);
        // card.onDestroy rebuilds the widget view through its loader only while one is still held.
        card.onDestroy();
        card.pager.markDirty();
        return true;
    }
}
