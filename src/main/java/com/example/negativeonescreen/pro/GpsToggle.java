/*
 * Quick-settings style toggle for GPS. isActive reads whether the GPS provider is enabled, and
 * onAction flips it. With root it writes the secure setting directly. Without root it opens the
 * system location settings screen and hides the trigger view, or shows a toast when no activity
 * handles that intent.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(7)
public class GpsToggle extends ToggleShortcut {

    @Override
    public void onAction(View v) {
        if (DensityUtil.hasRoot()) {
            // The location_providers_allowed setting takes "+gps" or "-gps" to add or remove one
            // provider, so the sign comes from the current state: an active toggle sends "-gps"
            // and turns GPS off.
            DensityUtil.runCommand("settings put secure location_providers_allowed " + (isActive() ? "-gps" : "+gps"));
        } else if (DensityUtil.tryStartIntent(v, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), false)) {
            MainService.instance.hideTriggerView();
        } else {
            ToastHelper.getInstance().show(R.string.open_setting_failed);
        }
    }

    @Override
    public boolean isActive() {
        LocationManager lm = (LocationManager) imageView.getContext().getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager is reported as inactive instead of throwing.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void applyImage(ImageView iv) {
        super.applyImage(iv);
        iv.setImageResource(R.drawable.gps);
    }
}
