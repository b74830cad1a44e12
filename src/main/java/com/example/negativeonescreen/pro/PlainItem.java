/*
 * App drawer tile. A click opens an AppPickerPage centered on the tile, with this item as its
 * selection listener. The callback launches the chosen app's launcher activity by explicit
 * component, then hides the trigger view or shows a launch-failed toast.
 */
package com.example.negativeonescreen.pro;

import android.content.ComponentName;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

import java.util.List;

/**
 * 应用抽屉：点按列出所有应用，选中即启动。
 */
@LayoutId(58)
public class PlainItem extends ImageTextItem implements AppPickerPage.SelectionListener {

    @Override
    public void applyImage(ImageView iconView) {
        iconView.setImageResource(R.drawable.app_drawer);
    }

    @Override
    public void onClick(View v) {
        AppPickerPage drawer = new AppPickerPage(v.getContext());
        drawer.listener = this;
        drawer.showWithGravity(v, Gravity.CENTER);
    }

    @Override
    public void onSelected(List<AppEntry> selection) {
        // Only the first selected app is launched.
        AppEntry app = selection.get(0);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app.packageName, app.className));
        // The callback carries no view, so the tile's own imageView is passed to tryStartIntent.
        if (DensityUtil.tryStartIntent(imageView, intent, false)) {
            MainService.instance.hideTriggerView();
        } else {
            ToastHelper.getInstance().show(R.string.launch_failed);
        }
    }
}
