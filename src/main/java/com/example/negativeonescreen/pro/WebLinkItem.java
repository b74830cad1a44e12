/*
 * Card item with an earth icon that opens its url through an ACTION_VIEW intent. It hides the
 * trigger view on success and shows a not-found toast otherwise.
 */
package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

/**
 * 网页链接。
 */
@LayoutId(59)
public class WebLinkItem extends ImageTextItem {
    @ViewId(53)
    public String url;

    @Override
    public void onClick(View v) {
        Uri webUri = Uri.parse(url.startsWith("http") ? url : ViewUtils.newBuilder("http://").append(url).toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
        if (DensityUtil.tryStartIntent(v, intent, false)) {
            MainService.instance.hideTriggerView();
        } else {
            ToastHelper.getInstance().show(R.string.toast_activity_not_found);
        }
    }

    @Override
    public void applyImage(ImageView iconView) {
        iconView.setImageResource(R.drawable.main_resource_btn_earth_icon);
    }
}
