/*
 * Flips accelerometer auto-rotation between 0 and 1 when the app may write system settings.
 * Otherwise it opens the write-settings permission screen and hides the trigger view.
 */
package com.example.negativeonescreen.pro;

import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(4)
public class AutoRotateToggle extends ToggleShortcut {
    @Override
    public void applyImage(ImageView imageView) {
        super.applyImage(imageView);
        imageView.setImageResource(R.drawable.auto_rotate);
    }

    @Override
    public void onAction(View view) {
        PermissionHelper helper = new PermissionHelper(view.getContext());
        if (helper.hasWriteSettings()) {
            // Writes 0 when rotation is currently on (1), else 1.
            Settings.System.putInt(view.getContext().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION,
                    isActive() ? 0 : 1);
        } else {
            helper.openWriteSettings();
            MainService.instance.hideTriggerView();
        }
    }

    @Override
    public boolean isActive() {
        try {
            // A missing setting throws here and reads as inactive.
            return Settings.System.getInt(imageView.getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION)
                    == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
