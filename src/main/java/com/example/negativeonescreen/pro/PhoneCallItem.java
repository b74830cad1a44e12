/*
 * Dial tile: a click builds an ACTION_DIAL intent from the stored phone number. ACTION_DIAL opens
 * the dialer with the number filled in but does not place the call. The trigger view is hidden on
 * success, and a toast is shown otherwise.
 */
package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

/**
 * 电话：打开拨号界面并填入号码。
 */
@LayoutId(47)
public class PhoneCallItem extends ImageTextItem {
    @ViewId(53)
    public String phoneNumber;

    @Override
    public void applyImage(ImageView iconView) {
        iconView.setImageResource(R.drawable.stat_sys_phone_call);
    }

    @Override
    public void onClick(View v) {
        // The number is added as a tel: URI without checks; a null phoneNumber becomes the text
        // "null".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        if (DensityUtil.tryStartIntent(v, intent, false)) {
            MainService.instance.hideTriggerView();
        } else {
            ToastHelper.getInstance().show(R.string.toast_activity_not_found);
        }
    }
}
