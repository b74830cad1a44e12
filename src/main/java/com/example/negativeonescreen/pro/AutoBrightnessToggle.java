/*
 * Flips screen brightness mode between manual (0) and automatic (1) when the app may write system
 * settings. Otherwise it opens the write-settings permission screen and hides the trigger view.
 */
package com.example.negativeonescreen.pro;

import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(2)
public class AutoBrightnessToggle extends ToggleShortcut {
    @Override
    public void applyImage(ImageView imageView) {
        super.applyImage(imageView);
        imageView.setImageResource(R.drawable.auto_brightness);
    }

    @Override
    public void onAction(View view) {
        PermissionHelper helper = new PermissionHelper(view.getContext());
        if (helper.hasWriteSettings()) {
            // Writes the opposite of the current mode: 0 when it is currently automatic, else 1.
            Settings.System.putInt(view.getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    isActive() ? 0 : 1);
        } else {
            helper.openWriteSettings();
            MainService.instance.hideTriggerView();
        }
    }

    @Override
    public boolean isActive() {
        try {
            // Without a default, getInt throws when the setting is missing, and that counts as
            // inactive.
            return Settings.System.getInt(imageView.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
