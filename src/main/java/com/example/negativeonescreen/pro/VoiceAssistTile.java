package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

/**
 * 语音助手。
 */
@LayoutId(30)
public class VoiceAssistTile extends ImageTextItem {

    @Override
    public void applyImage(ImageView iconView) {
        iconView.setImageResource(R.mipmap.voice_assist);
    }

    @Override
    public void onClick(View v) {
        if (DensityUtil.tryStartIntent(v, new Intent(Intent.ACTION_VOICE_COMMAND), false)) {
            MainService.instance.hideTriggerView();
        } else {
            ToastHelper.getInstance().show(R.string.toast_activity_not_found);
        }
    }
}
