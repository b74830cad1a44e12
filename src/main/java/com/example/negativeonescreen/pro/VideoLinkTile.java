package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@ItemId(25)
public class VideoLinkTile extends BackgroundImageItem {
    @FieldId(54)
    public String videoUri;

    @Override
    public void applyImage(ImageView v) {
        if (backgroundReady) {
            IconLoader.getInstance().loadIcon(v, this.imagePath, null);
        } else if (!backgroundReady) {
            applyPlaceholder(v);
        }
    }

    @Override
    public void onClick(View v) {
        if (!backgroundReady) {
            super.onClick(v);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(videoUri));
            if(DeviceUtils.tryStartIntent(v, intent, false)){
                MainService.instance.hideMainView();
            }else {
                ToastHelper.getInstance().showToast(R.string.no_url_handler);
            }
        }
    }
}
