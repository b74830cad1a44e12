/*
 * Tile with the system settings icon. A click opens the system Settings screen and hides the
 * trigger view. If the screen cannot be opened, a toast says so.
 */
package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

/**
 * 系统设置：打开系统的设置界面。
 */
@LayoutId(43)
public class NoteItem extends ImageTextItem {

    @Override
    public void applyImage(ImageView iconView) {
        iconView.setImageResource(R.drawable.system_setting);
    }

    @Override
    public void onClick(View v) {
        if (DensityUtil.tryStartIntent(v, new Intent(Settings.ACTION_SETTINGS), false)) {
            MainService.instance.hideTriggerView();
        } else {
            ToastHelper.getInstance().show(R.string.open_setting_failed);
        }
    }
}
