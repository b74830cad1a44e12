/*
 * Tile that shows and toggles mobile data. The state is read through reflection. With root,
 * toggling runs a shell command; without it, the tile opens the data roaming settings screen, or
 * shows a toast if that fails.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

import java.lang.reflect.Method;

@LayoutId(16)
public class MobileDataTile extends ToggleShortcut {
    @Override
    public boolean isActive() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) imageView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getMobileDataEnabled is looked up by name at runtime; any failure, including a
            // missing method, reports data as off.
            Method method = connectivityManager.getClass().getMethod("getMobileDataEnabled");
            return (Boolean) method.invoke(connectivityManager);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onAction(View v) {
        if(DensityUtil.hasRoot()){
            // Example: with data on, isActive is true and the command becomes "svc data disable".
            DensityUtil.runCommand("svc data " + (isActive() ? "disable" : "enable"));
        }else if(DensityUtil.tryStartIntent(v, new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS), false)){
            // The trigger view is hidden only when the settings screen actually opened.
            MainService.instance.hideTriggerView();
        }else {
            ToastHelper.getInstance().show(R.string.cant_change_network_settings);
        }
    }

    @Override
    public void applyImage(ImageView v) {
        super.applyImage(v);
        v.setImageResource(R.drawable.cell);
    }
}
