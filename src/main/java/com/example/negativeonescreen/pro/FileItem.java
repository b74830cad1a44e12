/*
 * Card item that opens the file at filePath with a view intent of any MIME type. If an activity
 * starts, the trigger view is hidden; otherwise a not-found toast is shown.
 */
package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

/**
 * 文件。
 */
@LayoutId(49)
public class FileItem extends ImageTextItem {
    @ViewId(53)
    public String filePath;

    @Override
    public void onClick(View v) {
        Intent intent = DensityUtil.createViewIntent(filePath, "*/*");
        if (DensityUtil.tryStartIntent(v, intent, false)) {
            MainService.instance.hideTriggerView();
        } else {
            ToastHelper.getInstance().show(R.string.toast_activity_not_found);
        }
    }

    @Override
    public void applyImage(ImageView iconView) {
        iconView.setImageResource(R.drawable.file_icon);
    }
}
