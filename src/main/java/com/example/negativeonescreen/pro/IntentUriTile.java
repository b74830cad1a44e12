/*
 * Shortcut tile that stores an Intent as a URI string, plus the package whose icon it shows. A
 * click parses the URI and starts the intent, and the trigger view is hidden on success.
 */
package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

/**
 * 快捷方式：启动以 URI 保存的 Intent。
 */
@LayoutId(29)
public class IntentUriTile extends ImageTextItem {
    @ViewId(53)
    public String intentUri;
    @ViewId(54)
    public String packageName;

    @Override
    public void applyImage(ImageView iconView) {
        IconLoader.getInstance().loadIcon(iconView, packageName, null);
    }

    @Override
    public void onClick(View v) {
        try {
            // A malformed URI, any other exception and a failed start all end in the same
            // "activity not found" toast.
            if (DensityUtil.tryStartIntent(v, Intent.parseUri(intentUri, 0), false)) {
                MainService.instance.hideTriggerView();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastHelper.getInstance().show(R.string.toast_activity_not_found);
    }
}
