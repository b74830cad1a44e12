/*
 * Tile with a background image that opens videoUri with an ACTION_VIEW intent; until its
 * background is ready, it shows a placeholder and passes clicks to the superclass.
 */
package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(25)
public class VideoLinkTile extends BackgroundImageItem {
    @ViewId(54)
    public String videoUri;

    @Override
    public void applyImage(ImageView v) {
        // Once the background is ready, the icon is loaded from imagePath.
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
            // Success hides the trigger view; when no app takes the intent, the no_url_handler
            // toast is shown.
            if(DensityUtil.tryStartIntent(v, intent, false)){
                MainService.instance.hideTriggerView();
            }else {
                ToastHelper.getInstance().show(R.string.no_url_handler);
            }
        }
    }
}
