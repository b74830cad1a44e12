/*
 * Card item that shows a saved image, named by imageName, from the image folder under the app data
 * directory. createView builds a center-cropped ImageView that is its own click listener, and
 * updateView loads the picture into it. A click opens the file in an external viewer, and removal
 * deletes the file.
 */
package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

/**
 * 已保存的图片。
 */
@LayoutId(50)
public class ImageItem extends CardItem implements View.OnClickListener {
    @ViewId(50)
    public String imageName;

    @Override
    public void updateView() {
        // Needs createView to have run first, since imageView is only assigned there.
        IconLoader.getInstance().loadIcon(imageView, imageName, null);
    }

    public ImageView imageView;

    @Override
    public void onItemClick() {

    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void onRemove() {
        new FileUtils().deleteRecursively(DensityUtil.getDataDir() + "/image/" + imageName);
    }

    @Override
    public void setTextColor(int selectedColor, int textColor) {

    }

    @Override
    public void onRecycle() {
    }

    @Override
    public View createView(ViewGroup parent) {
        imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(this);
        return imageView;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onClick(View v) {
        // An empty name would make the path the image folder itself, so the click is ignored.
        if (TextUtils.isEmpty(imageName)) return;
        Intent intent = DensityUtil.createViewIntent(
                DensityUtil.getDataDir() + "/image/" + imageName, "*/*");
        if (DensityUtil.tryStartIntent(v, intent, false)) {
            MainService.instance.hideTriggerView();
        } else {
            ToastHelper.getInstance().show(R.string.toast_activity_not_found);
        }
    }
}
