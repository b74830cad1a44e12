/*
 * Toggle tile for the Wi-Fi hotspot. isActive reads the hotspot state through reflection. onAction
 * opens the system tethering settings screen by explicit class name. It hides the trigger view
 * when the screen starts, or shows a toast when it cannot be started.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

import java.lang.reflect.Method;

@LayoutId(8)
public class HotspotToggle extends ToggleShortcut {

    @Override
    public void onAction(View v) {
        Intent intent = new Intent().setClassName("com.android.settings", "com.android.settings.TetherSettings");
        if (DensityUtil.tryStartIntent(v, intent, false)) {
            MainService.instance.hideTriggerView();
        } else {
            ToastHelper.getInstance().show(R.string.open_setting_failed);
        }
    }

    @Override
    public boolean isActive() {
        try {
            WifiManager wifiManager = (WifiManager) imageView.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // isWifiApEnabled is looked up by reflection because it is not part of the public
            // WifiManager API. Any failure lands in the catch and the tile reports inactive: a
            // missing service, a missing method, denied access, or a null result failing to unbox.
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(wifiManager);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void applyImage(ImageView iv) {
        super.applyImage(iv);
        iv.setImageResource(R.drawable.hotpoint);
    }
}
