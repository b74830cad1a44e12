package com.example.negativeonescreen.pro;

import android.content.ContentResolver;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

/**
 * 亮度条：拖动调节屏幕亮度（需要修改系统设置的权限）。
 */
@LayoutId(61)
public class StepItem extends CardItem implements SeekBar.OnSeekBarChangeListener {
    public SeekBar seekBar;

    @Override
    public View createView(ViewGroup parent) {
        seekBar = new SeekBar(parent.getContext());
        seekBar.setMax(255);
        seekBar.setOnSeekBarChangeListener(this);
        return seekBar;
    }

    @Override
    public void updateView() {
        refresh();
    }

    @Override
    public void refresh() {
        seekBar.setProgress(Settings.System.getInt(seekBar.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            PermissionHelper helper = new PermissionHelper(bar.getContext());
            if (helper.hasWriteSettings()) {
                ContentResolver resolver = bar.getContext().getContentResolver();
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, progress);
            } else {
                helper.openWriteSettings();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
