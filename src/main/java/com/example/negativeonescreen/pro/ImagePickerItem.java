/*
 * A dialog for an ImageTextItem where the user picks an image and edits the title. Every picked
 * image path, plus the item's starting one, is recorded in imagePaths, and the latest pick is
 * previewed in iv. Button value 2 writes the selected path and the title into the item and marks
 * its pager dirty. Any other button value opens the style editor instead. On dismissal, every
 * recorded path other than the item's current imageUrl is deleted from the data directory's image
 * folder.
 */
package com.example.negativeonescreen.pro;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerItem extends KeyboardFocusView implements View.OnClickListener, FloatingDialog.OnButtonClickListener {
    public List<String> imagePaths;
    public ImageTextItem item;
    public String selectedPath;
    public ImageView iv;
    public EditText et;

    public final void refreshPreview() {
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setBackground(null);
        iv.setBackgroundTintList(null);
        if (!TextUtils.isEmpty(selectedPath)) {
            IconLoader.getInstance().loadIcon(iv, selectedPath, null);
        } else {
            // With no selected path, the preview borrows the item's own applyImage. It swaps iv in
            // as item.imageView, then puts the original view back.
            ImageView oldView = item.imageView;
            item.imageView = iv;
            item.applyImage(iv);
            item.onDestroy();
            item.imageView = oldView;
        }
    }

    @Override
    public void onButtonClick(int which, FloatingDialog dialog) {
        if (which == 2) {
            // The item's fields are changed between onRecycle and onDestroy, the same order
            // ImageStyleItem uses.
            item.onRecycle();
            item.imageUrl = selectedPath;
            item.title = et.getText().toString();
            item.setChanged(true);
            item.onDestroy();
            item.pager.markDirty();
        } else {
            toggleKeyboard();
            item.openStyleEditor();
        }
        dismiss();
    }

    @Override
    public void onDismissed() {
        if (isKeyboardVisible()) {
            toggleKeyboard();
        }
        // imagePaths stays null until a non-empty path is added.
        if (imagePaths != null) {
            // delete every picked image except the one kept
            FileUtils fileUtils = new FileUtils();
            String dataDir = DensityUtil.getDataDir() + "/image/";
            // For example, paths [a, b, c] with imageUrl b delete a and c. If the dialog closes
            // without finishing, every new pick is deleted because imageUrl is unchanged.
            for (int i = imagePaths.size() - 1; i >= 0; i--) {
                String path = imagePaths.get(i);
                if (!path.equals(item.imageUrl))
                    fileUtils.deleteRecursively(dataDir + path);
            }
        }
    }

    @Override
    public void onClick(View v) {
        toggleKeyboard();
        ThemePickerDialog themePickerDialog = new ThemePickerDialog(v.getContext(), 1);
        themePickerDialog.listener = new ThemePickerDialog.ThemeSelectListener() {
            @Override
            public void onThemeSelected(String url) {
                // Each pick is recorded so it is cleaned up on dismissal unless it becomes the
                // item's image.
                addImagePath(url);
                selectedPath = url;
                refreshPreview();
            }
        };
        themePickerDialog.rootLayout.setBackgroundColor(Color.TRANSPARENT);
        themePickerDialog.showWithGravity(anchorView, Gravity.CENTER);
    }

    public ImagePickerItem(ImageTextItem item) {
        // The context comes from the item's view, obtained with getView(null).
        super(item.getView(null).getContext());
        this.item = item;
        selectedPath = item.imageUrl;
        // The starting image is recorded too. It is deleted on dismissal only if imageUrl no
        // longer equals it.
        addImagePath(selectedPath);
        View view = inflateContent(R.layout.layout_image_picker_item);

        iv = view.findViewById(R.id.v_image);
        et = view.findViewById(R.id.v_et);
        View imageFrame = (View) iv.getParent();
        imageFrame.setOnClickListener(this);

        et.setText(item.title);
        setTitleRes(R.string.choose_image);
        refreshPreview();

        setSecondButton(R.string.next_step, this);
        setThirdButton(R.string.finish, this);
        addCustomView(view);
    }

    public final void addImagePath(String path) {
        // Null and empty paths are skipped. A path picked twice is listed twice.
        if (!TextUtils.isEmpty(path)) {
            if (imagePaths == null) imagePaths = new ArrayList<>();
            imagePaths.add(path);
        }
    }
}
