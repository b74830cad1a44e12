package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

/**
 * 文件。
 */
@ItemKey(49)
public class FileItem extends ImageTextItem {
    @FieldKey(53)
    public String filePath;

    @Override
    public void onClick(View v) {
        Intent intent = DensityUtil.buildFileIntent(filePath, "*/*");
        if (DensityUtil.tryStart(v, intent, false)) {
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
