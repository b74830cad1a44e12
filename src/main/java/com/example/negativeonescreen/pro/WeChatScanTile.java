package com.example.negativeonescreen.pro;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

/**
 * 微信扫一扫。
 */
@LayoutId(31)
public class WeChatScanTile extends ImageTextItem {
    @ViewId(53)
    public String packageName;

    @Override
    public void applyImage(ImageView iconView) {
        IconLoader.getInstance().loadIcon(iconView, packageName, null);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setComponent(new ComponentName(packageName, "com.tencent.mm.ui.LauncherUI"))
                .putExtra("LauncherUI.From.Scaner.Shortcut", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (DensityUtil.tryStartIntent(v, intent, false)) {
            MainService.instance.hideTriggerView();
        } else {
            ToastHelper.getInstance().show(R.string.toast_activity_not_found);
        }
    }
}
