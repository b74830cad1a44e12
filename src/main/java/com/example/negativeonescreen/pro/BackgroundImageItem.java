/*
 * Shows a center-cropped image from imagePath when the file is available, and otherwise a
 * placeholder card with an add-image icon. backgroundReady carries that availability between
 * updateView, loadImage, onClick and refresh.
 */
package com.example.negativeonescreen.pro;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

public abstract class BackgroundImageItem extends ImageTextItem {
    @ViewId(53)
    public String imagePath;
    public boolean backgroundReady;

    @Override
    public void updateView() {
        // Resets the placeholder's scale type, background and tint before deciding which look to
        // apply.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackground(null);
        imageView.setBackgroundTintList(null);
        // Set before super.updateView runs, so loadImage sees current availability.
        backgroundReady = DensityUtil.isFileAvailable(imagePath);
        super.updateView();
    }

    @Override
    public void loadImage(ImageView imageView, String path) {
        if (backgroundReady) {
            IconLoader.getInstance().loadIcon(imageView, path, null);
        } else {
            applyPlaceholder(imageView);
        }
    }

    public final void applyPlaceholder(ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackgroundResource(R.drawable.ic_card);
        imageView.setImageResource(R.drawable.add_image);
        imageView.setBackgroundTintList(ColorStateList.valueOf(0x55000000));
    }

    @Override
    public void onClick(View view) {
        // Hides the trigger view when the file exists but was not available at the last check, or
        // when the path is an asset path.
        if ((!backgroundReady && DensityUtil.exists(DensityUtil.toFile(imagePath)))
                || DensityUtil.isAssetPath(imagePath)) {
            MainService.instance.hideTriggerView();
        }
    }

    @Override
    public void refresh() {
        // Rechecks only while not ready, and redraws once the file becomes available. A ready item
        // is not rechecked here.
        if (!backgroundReady) {
            backgroundReady = DensityUtil.isFileAvailable(imagePath);
            if (backgroundReady) {
                updateView();
            }
        }
    }
}
