package com.example.negativeonescreen.pro;

import android.accessibilityservice.AccessibilityService;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

/**
 * 分屏：切换系统分屏（无障碍全局操作）。
 */
@LayoutId(27)
public class SplitScreenTile extends ImageTextItem {

    @Override
    public void applyImage(ImageView iconView) {
        iconView.setImageResource(R.mipmap.split_screen);
    }

    @Override
    public void onClick(View v) {
        MainService service = MainService.instance;
        service.hideTriggerView();
        if (!service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN)) {
            ToastHelper.getInstance().show(R.string.unsupported);
        }
    }
}
