package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.activity.screenshot.ScreenshotActivity;
import com.example.xf.negativeonescreen.pro.service.MainService;

/**
 * 截屏：打开截屏界面（框选、涂鸦、保存或分享）。
 */
@LayoutId(26)
public class ScreenshotTile extends ImageTextItem {
    // 26 or 28: both open the screenshot screen
    @ViewId(49)
    public int code = 26;

    @Override
    public void applyImage(ImageView iconView) {
        iconView.setImageResource(R.mipmap.screenshot);
    }

    @Override
    public void onClick(View v) {
        if (DensityUtil.tryStartIntent(v, new Intent(v.getContext(), ScreenshotActivity.class), false)) {
            MainService.instance.hideTriggerView();
        } else {
            ToastHelper.getInstance().show(R.string.unsupported);
        }
    }
}
