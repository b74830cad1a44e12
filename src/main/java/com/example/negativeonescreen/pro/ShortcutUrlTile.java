/*
 * Tile with a background image that runs shortcutUrl as a root shell command; until its background
 * is ready, it draws a placeholder and passes clicks to the superclass.
 */
package com.example.negativeonescreen.pro;

import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(24)
public class ShortcutUrlTile extends BackgroundImageItem {
    @ViewId(54)
    public String shortcutUrl;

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
        // Without a ready background, the superclass click handling runs instead of the command.
        if (!backgroundReady) {
            super.onClick(v);
        } else {
            if(!DensityUtil.hasRoot()){
                ToastHelper.getInstance().show(R.string.ask_for_root_authorization);
            }else {
                // The trigger view is hidden only when the command reports success.
                if(DensityUtil.runCommand(shortcutUrl)){
                    MainService.instance.hideTriggerView();
                }
            }
        }
    }
}
