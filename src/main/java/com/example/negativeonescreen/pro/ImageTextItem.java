/*
 * An abstract card item that shows an image and a label, sized from imageSize (dp) and
 * labelTextSize (sp). updateView loads imageUrl through IconLoader when it is set; otherwise it
 * falls back to the subclass's applyImage. A click opens an ImagePickerItem centred on the image,
 * and removing the item deletes its stored image file.
 */
package com.example.negativeonescreen.pro;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ImageTextItem extends CardItem implements View.OnClickListener {
    @ViewId(50)
    public String imageUrl;
    @ViewId(51)
    public int imageSize=40;
    @ViewId(52)
    public int labelTextSize=10;
    public ImageView imageView;
    public TextView label;

    @Override
    public void updateView() {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // The image is square. For example, 40 dp at density 2 gives 80 px for both width and
        // height.
        lp.width = lp.height = (int) DensityUtil.dpToPx(imageSize);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSize);
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImage(imageView, imageUrl);
        } else {
            applyImage(imageView);
        }
        label.setText(title);
        // A label text size of 0 hides the label.
        label.setVisibility(labelTextSize == 0 ? View.GONE : View.VISIBLE);
    }

    public void loadImage(final ImageView iv, String url) {
        IconLoader.getInstance().loadIcon(iv, url, null);
    }

    @Override
    public final void onItemClick() {
        new ImagePickerItem(this).showWithGravity(imageView,Gravity.CENTER);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void onRemove() {
        // imageUrl is a name relative to the data directory's image folder, the same folder
        // ImagePickerItem cleans up.
        if (!TextUtils.isEmpty(imageUrl)) {
            FileUtils fileUtils = new FileUtils();
            String imageDir = DensityUtil.getDataDir() + "/image/";
            fileUtils.deleteRecursively(imageDir + imageUrl);
        }
    }

    @Override
    public void onRecycle() {

    }

    /**
     * Used when imageUrl is empty, and by ImagePickerItem to draw its preview.
     */
    public abstract void applyImage(ImageView iv);

    @Override
    public View createView(ViewGroup container) {
        View view = ViewUtils.inflate(container, R.layout.layout_image_label, container, false);
        imageView = view.findViewById(R.id.v_image);
        label = view.findViewById(R.id.v_label);
        view.setOnClickListener( this);
        return view;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setTextColor(int backgroundColor, int textColor) {
        label.setTextColor(textColor);
    }

    public void openStyleEditor() {
        new ImageStyleItem(this).show();
    }
}
