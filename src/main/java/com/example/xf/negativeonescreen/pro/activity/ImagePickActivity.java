/*
 * Lets the user pick an image from the gallery and returns a file name under the data directory's
 * image folder. onCreate checks storage permission, requesting it if needed, then starts the
 * picker with request code 0. The picked item is resolved to a file path, and a dialog asks
 * whether to crop. Declining copies the file; accepting starts a crop activity with request code 1
 * that writes to the target file. The hasPicked and pickedPath fields carry state between these
 * callbacks, and onDismissed either reports pickedPath as data1 or cancels before finishing.
 */
package com.example.xf.negativeonescreen.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import android.support.v4.content.ContextCompat;
import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.FileUtils;
import com.example.negativeonescreen.pro.FloatingDialog;
import android.support.v4.app.ActivityCompat;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToastHelper;

import java.io.File;

public class ImagePickActivity extends Activity implements FloatingDialog.OnDismissedListener {
    /**
     * Folder for saved images: the data1 extra, or DensityUtil.getDataDir when that extra is empty
     * or missing.
     */
    public String dataDir;
    /**
     * A bare file name made of the current time in milliseconds plus .jpg, not a full path; set to
     * null when the copy fails.
     */
    public String pickedPath;
    /**
     * Gates onDismissed. It is set false while the crop activity runs, so dismissing the dialog to
     * crop does not finish the activity early.
     */
    public boolean hasPicked;

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            this.hasPicked = true;
            // Request code 1 is the crop returning successfully with its output already at the
            // target path, so the result is reported straight away; a cancelled crop reaches the
            // outer else and just finishes.
            if (requestCode == 1) {
                this.onDismissed();
            } else {
                Uri uri = data.getData();
                // The _data column holds the file path in the media store. A null cursor or a
                // provider without that column throws inside the try, and path stays null.
                String[] projection = new String[]{"_data"};
                String path = null;
                Cursor cursor = null;

                // Resolve the file path of the picked image
                try {
                    cursor = this.getContentResolver().query(uri, projection, null, null, null);
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                }

                // With no path there is nothing to copy, so the activity closes without setting a
                // result, which leaves it as cancelled.
                if (TextUtils.isEmpty(path)) {
                    this.finish();
                    return;
                }

                this.pickedPath = System.currentTimeMillis() + ".jpg";
                final String targetPath = this.dataDir + "/image/" + this.pickedPath;
                final String sourcePath = path;
                FloatingDialog cropDialog = new FloatingDialog(this);
                cropDialog.setTitleRes(R.string.crop_image);
                cropDialog.dismissListener = this;
                cropDialog.setMessageRes(R.string.if_do_crop);
                cropDialog.cancelable = false;
                cropDialog.setSecondButton(R.string.no, new FloatingDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, FloatingDialog dialog) {
                        // If copyFile returns false, pickedPath is cleared. onDismissed, which
                        // runs after dismiss with hasPicked still true, then reports
                        // RESULT_CANCELED.
                        if (!(new FileUtils()).copyFile(targetPath, sourcePath)) {
                            ImagePickActivity.this.pickedPath = null;
                        }

                        dialog.dismiss();
                    }
                });
                cropDialog.setThirdButton(R.string.yes, new FloatingDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, FloatingDialog dialog) {
                        // Cleared before dismiss so the dismissal callback does not finish the
                        // activity while the crop step is still pending.
                        ImagePickActivity.this.hasPicked = false;
                        dialog.dismiss();
                        Uri pickedUri = data.getData();
                        File file = new File(targetPath);
                        // The image folder may not exist yet; the crop activity is told to write
                        // straight to this file through the output extra.
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }

                        Intent cropIntent = new Intent("com.android.camera.action.CROP");
                        cropIntent.setDataAndType(pickedUri, "image/*");
                        cropIntent.putExtra("crop", "true");
                        cropIntent.putExtra("outputFormat", "JPEG");
                        cropIntent.putExtra("noFaceDetection", true);
                        cropIntent.putExtra("output", Uri.fromFile(file));
                        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                        try {
                            ImagePickActivity.this.startActivityForResult(cropIntent, 1);
                        } catch (Exception e) {
                            // If no activity handles the crop action, the screen closes; hasPicked
                            // is already false, so no result is set.
                            ImagePickActivity.this.finish();
                            ToastHelper.getInstance().show(R.string.failed_to_crop_image);
                        }
                    }
                });
                cropDialog.showWithGravity(this.getWindow().getDecorView(), Gravity.CENTER);
            }
        } else {
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Color 0 is fully transparent, so whatever lies behind shows through the status bar area.
        window.setStatusBarColor(0);

        this.dataDir = this.getIntent().getStringExtra("data1");
        if (TextUtils.isEmpty(this.dataDir)) {
            this.dataDir = DensityUtil.getDataDir();
        }

        // If the permission is already granted, the picker starts immediately; otherwise
        // onRequestPermissionsResult starts the same picker once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            Intent pickIntent = new Intent("android.intent.action.PICK");
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            this.startActivityForResult(pickIntent, 0);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, returned when the request is interrupted, counts as a refusal and
        // closes the activity.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent pickIntent = new Intent("android.intent.action.PICK");
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            this.startActivityForResult(pickIntent, 0);
        } else {
            this.finish();
        }

    }

    @Override
    public void onDismissed() {
        // Does nothing while hasPicked is false, as during cropping.
        if (this.hasPicked) {
            if (TextUtils.isEmpty(this.pickedPath)) {
                this.setResult(RESULT_CANCELED);
            } else {
                this.setResult(RESULT_OK, (new Intent()).putExtra("data1", this.pickedPath));
            }

            this.finish();
        }

    }
}
