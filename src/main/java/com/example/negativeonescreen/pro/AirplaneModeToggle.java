/*
 * Toggles airplane mode. With root it writes the global setting from a shell and broadcasts the
 * airplane-mode intent. Without root it opens wireless settings and hides the trigger view, or
 * shows an unsupported toast if that screen cannot be started.
 */
package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(1)
public class AirplaneModeToggle extends ToggleShortcut {
    @Override
    public void applyImage(ImageView imageView) {
        super.applyImage(imageView);
        imageView.setImageResource(R.drawable.airplane);
    }

    @Override
    public void onAction(View view) {
        if (DensityUtil.hasRoot()) {
            // isActive is read before anything changes, so both the value and the broadcast extra
            // give the new state: when mode is off this writes 1 and sends state true.
            DensityUtil.runCommand("settings put global airplane_mode_on " +
                    (isActive() ? 0 : 1) + ";" +
                    "am broadcast -a android.intent.action.AIRPLANE_MODE --ez state " + (!isActive()));
        } else {
            if (DensityUtil.tryStartIntent(view, new Intent(Settings.ACTION_WIRELESS_SETTINGS), false)) {
                MainService.instance.hideTriggerView();
            } else {
                ToastHelper.getInstance().show(R.string.unsupported);
            }
        }
    }

    @Override
    public boolean isActive() {
        try {
            // Any failure to read the setting is reported as inactive.
            return Settings.Global.getInt(imageView.getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0)
                    == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
