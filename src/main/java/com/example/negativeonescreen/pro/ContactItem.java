/*
 * A card that launches one app activity by explicit component and shows the app's icon. If a
 * normal start fails, it tries a root shell command and otherwise reports failure.
 */
package com.example.negativeonescreen.pro;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

/**
 * 应用或活动：按包名 + 类名启动。
 */
@LayoutId(42)
public class ContactItem extends ImageTextItem {
    @ViewId(53)
    public String packageName;
    @ViewId(54)
    public String className;

    @Override
    public void applyImage(ImageView iconView) {
        IconLoader.getInstance().loadIcon(iconView, packageName, null);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent().setComponent(new ComponentName(packageName, className));
        // On success, the trigger view is hidden so the launched app is in view.
        if (DensityUtil.tryStartIntent(v, intent, false)) {
            MainService.instance.hideTriggerView();
        } else if (DensityUtil.hasRoot()) {
            DensityUtil.runCommand("am start -n " + packageName + "/" + className);
            MainService.instance.hideTriggerView();
        } else {
            // Reached when neither launch route is available.
            ToastHelper.getInstance().show(R.string.launch_failed);
        }
    }
}
