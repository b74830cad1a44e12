package com.example.negativeonescreen.pro;

import android.view.View;

import com.example.xf.negativeonescreen.pro.service.MainService;

/**
 * Sliders for the trigger strip (width, length and position in % of the screen); each change is saved to the
 * preferences, which the service applies to the strips at once.
 */
public class TriggerPositionWindow extends SettingsList {
    public static final String[] KEYS = {"touch_width", "touch_height", "touch_offset"};
    public static final int[] TITLES = {R.string.trigger_touch_width, R.string.trigger_touch_height, R.string.trigger_touch_offset};
    public static final int[] DEFAULTS = {3, 10, 70};
    public static final int[] MAX_VALUES = {20, 100, 100};

    public TriggerPositionWindow(MainService service) {
        super(service);
        for (int i = 0; i < KEYS.length; i++) {
            SeekBarItem item = new SeekBarItem();
            item.put(android.R.id.title, context.getString(TITLES[i]));
            item.put(R.id.seekbar, DensityUtil.getPreferences().getInt(KEYS[i], DEFAULTS[i]));
            item.values.put("max_value", MAX_VALUES[i]);
            item.values.put("unit", "%");
            item.values.put("key", KEYS[i]);
            addItem(item);
        }
    }

    @Override
    public boolean onValueChange(int id, Object value, SettingItem item) {
        DensityUtil.getEditor().putInt((String) item.getOrDefault("key", null), (Integer) value).apply();
        return true;
    }

    public void show(View anchorView, int gravity) {
        showWithGravity(anchorView, gravity);
    }
}
