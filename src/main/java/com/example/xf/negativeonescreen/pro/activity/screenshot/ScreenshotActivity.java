/*
 * Captures the screen once, crops it to a user-drawn rectangle and offers to save or share the
 * result. Tapping capture hides the toolbar and crop overlay and asks for screen-capture consent.
 * When consent is granted, onActivityResult mirrors the display into an ImageReader, and the first
 * frame hands this Runnable to a worker executor. On that worker thread run() builds the cropped
 * screenshot, then posts itself to the main handler, where the same run() animates the preview and
 * bottom panel in. Save and share both read the shared screenshot field, so they depend on that
 * sequence having completed.
 */
package com.example.xf.negativeonescreen.pro.activity.screenshot;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;
import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.TaskExecutor;
import com.example.negativeonescreen.pro.ToastHelper;
import com.example.negativeonescreen.pro.ViewUtils;
import com.example.xf.negativeonescreen.pro.activity.screenshot.widget.CropView;
import com.example.xf.negativeonescreen.pro.activity.screenshot.widget.PaintView;

import java.nio.ByteBuffer;

public class ScreenshotActivity extends Activity
        implements View.OnClickListener,
        Runnable,
        View.OnTouchListener {

    /**
     * Used when the capture and paint buttons spring back after a touch ends; the decelerate
     * interpolator below is used when they shrink away at touch start.
     */
    public Interpolator overshootInterpolator =
            new OvershootInterpolator();

    public Interpolator decelerateInterpolator =
            new DecelerateInterpolator();

    /**
     * mediaProjection and imageReader stay null until onActivityResult succeeds, and the worker
     * phase of run() stops or closes both after one frame, so each capture is one-shot.
     */
    public MediaProjection mediaProjection;
    public MediaProjectionManager projectionManager;
    public ImageReader imageReader;
    /**
     * Set only by the worker phase of run(); save, share and the main-thread animation all read it
     * afterwards.
     */
    public Bitmap screenshot;

    public TextView paintToggle;
    public TextView captureButton;
    public TextView closeButton;
    public TextView shareButton;
    public TextView saveButton;

    public LinearLayout bottomPanel;
    public CropView cropView;
    public LinearLayout toolbar;
    public ImageView previewImage;
    public PaintView paintView;
    /**
     * Starts false, matching cropEnabled being switched on in onCreate, so the screen opens in
     * crop mode.
     */
    public boolean paintMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshot);

        // Lays content out as if the status bar were hidden, so the overlay views span the full
        // screen that the capture frame covers.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        toolbar = findViewById(R.id.toolbar);
        bottomPanel = findViewById(R.id.bottomPanel);
        paintView = findViewById(R.id.paintView);
        cropView = findViewById(R.id.cropView);
        previewImage = findViewById(R.id.previewImage);

        paintToggle = findViewById(R.id.paintToggle);
        captureButton = findViewById(R.id.captureButton);
        closeButton = findViewById(R.id.closeButton);
        shareButton = findViewById(R.id.shareButton);
        saveButton = findViewById(R.id.saveButton);

        cropView.cropEnabled = true;

        projectionManager = (MediaProjectionManager)
                getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // Both overlays share one listener that only animates the buttons; the drawing and
        // cropping themselves happen in the views' own touch handling.
        paintView.setOnTouchListener(this);
        cropView.setOnTouchListener(this);

        paintToggle.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Fades and shrinks the two floating buttons while a finger is down, so they stay out of
        // the way of dragging, and restores them on release or cancel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                paintToggle.animate()
                        .scaleX(0.5f)
                        .scaleY(0.5f)
                        .alpha(0.0f)
                        .setDuration(200)
                        .setInterpolator(decelerateInterpolator)
                        .start();
                captureButton.animate()
                        .scaleX(0.5f)
                        .scaleY(0.5f)
                        .alpha(0.0f)
                        .setDuration(200)
                        .setInterpolator(decelerateInterpolator)
                        .start();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                captureButton.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setDuration(300)
                        .setInterpolator(overshootInterpolator)
                        .start();
                paintToggle.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setDuration(300)
                        .setInterpolator(overshootInterpolator)
                        .start();
                break;
        }

        // Returning false lets each view's own onTouchEvent still receive the gesture, which
        // painting and cropping rely on.
        return false;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.captureButton:
                // The overlays are hidden before consent is requested so they are absent from the
                // mirrored frame, while cropRect keeps the rectangle for run().
                toolbar.setVisibility(View.INVISIBLE);
                cropView.setVisibility(View.INVISIBLE);

                // The request code is not checked in onActivityResult, so any result arriving here
                // is treated as the capture consent.
                startActivityForResult(projectionManager
                        .createScreenCaptureIntent(), 0);
                break;

            case R.id.shareButton:
            case R.id.saveButton:
                // insertImage writes the bitmap into the media store under a
                // "Screenshot_<millis>.jpg" title and returns the new row's URI as a string, or
                // null when the insert fails.
                String uriStr = MediaStore.Images
                        .Media
                        .insertImage(
                                getContentResolver(),
                                screenshot,
                                ViewUtils.newBuilder("Screenshot_")
                                        .append(System.currentTimeMillis())
                                        .append(".jpg")
                                        .toString(),
                                null);

                if (uriStr == null) {
                    ToastHelper
                            .getInstance()
                            .show(R.string.unable_to_save);
                } else {
                    sendBroadcast(
                            new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse(uriStr)));

                    ToastHelper
                            .getInstance()
                            .show(R.string.screenshot_saved);
                }

                // Sharing happens only after a successful insert, because the file path is looked
                // up from the returned URI.
                if (view.getId() == R.id.shareButton && uriStr != null) {
                    String path = null;

                    // Resolves the content URI to a file path through the DATA column. If the
                    // cursor is null or empty, or the query throws, path stays null and the share
                    // intent is still started with it.
                    try (Cursor cursor = getContentResolver()
                            .query(Uri.parse(uriStr),
                                    new String[]{ MediaStore.Images.Media.DATA },
                                    null, null, null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            int idx = cursor
                                    .getColumnIndexOrThrow(
                                            MediaStore.Images.Media.DATA);

                            path = cursor.getString(idx);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    startActivity(
                            DensityUtil
                                    .createShareIntent(path, "*/*"));
                }

                // Saving or sharing also closes the screen
                finish();
                break;

            case R.id.paintToggle:
                // Reads the old paintMode before flipping it. For example, when paintMode is
                // false, drawing turns on, cropping turns off, and paintMode becomes true.
                paintView.drawEnabled = !paintMode;
                cropView.cropEnabled = paintMode;
                paintMode = !paintMode;

                // The button shows the app colour with white text while paint mode is on, and
                // white with black text while it is off.
                paintToggle.setBackgroundColor(paintMode
                        ? ContextCompat.getColor(this, R.color.bean)
                        : Color.WHITE);
                paintToggle.setTextColor(paintMode
                        ? Color.WHITE : Color.BLACK);
                break;

            case R.id.closeButton:
                finish();
                break;
        }
    }

    // On a worker thread: grabs and crops the captured frame.
    // On the main thread: animates the cropped preview into place.
    @Override
    public void run() {
        // The thread comparison chooses the phase: the worker produces the bitmap and the main
        // thread shows it.
        final Thread currentThread = Thread.currentThread();
        final Thread mainThread = getMainLooper().getThread();

        if (currentThread != mainThread) {
            try {
                // Waits half a second before taking the newest queued frame; acquireLatestImage
                // discards any older frames still in the reader.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Image image = imageReader.acquireLatestImage();
            final int width = image.getWidth();
            final int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer byteBuffer = planes[0].getBuffer();
            final int pixelStride = planes[0].getPixelStride();
            final int rowStride = planes[0].getRowStride();
            // A row in the buffer can be longer than its visible pixels. With width 1080,
            // pixelStride 4 and rowStride 4352, rowPadding is 32 bytes, or 8 pixels, so the bitmap
            // is made 1088 wide and its byte layout matches the buffer for copyPixelsFromBuffer.
            final int rowPadding = rowStride - pixelStride * width;

            Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height,
                    Bitmap.Config.ARGB_8888);

            bmp.copyPixelsFromBuffer(byteBuffer);
            // After the copy, the frame, the projection and the reader are all released, so the
            // fields cannot serve a second capture.
            image.close();
            mediaProjection.stop();
            imageReader.close();

            RectF r = cropView.cropRect;
            int x = 0;
            int y = 0;
            int cropWidth;
            int cropHeight;

            // A rectangle with zero width or height means nothing was selected, so the whole
            // display-sized frame is kept. Taking x at 0 with width equal to the frame width drops
            // the padding columns.
            if (r.width() != 0 && r.height() != 0) {
                cropWidth = (int) r.width();
                cropHeight = (int) r.height();

                int[] coords = new int[2];
                cropView.getLocationOnScreen(coords);

                // cropRect is in cropView coordinates, while the frame uses real display
                // coordinates, so the view's on-screen offset is added. For example, an offset of
                // (0, 0) with r.left of 100.7 gives x = 100; only the left and top are clamped at
                // zero.
                x = Math.max(0, (int) (coords[0] + r.left));
                y = Math.max(0, (int) (coords[1] + r.top));
            } else {
                cropWidth = width;
                cropHeight = height;
            }

            screenshot = Bitmap.createBitmap(bmp, x, y, cropWidth, cropHeight);

            bmp.recycle();

            // Reposting this same Runnable to the main handler re-enters run() on the main thread,
            // which takes the else branch.
            TaskExecutor
                    .getInstance()
                    .mainHandler
                    .post(this);
        } else {
            final RectF r = cropView.cropRect;

            previewImage.setTranslationX(r.left);
            previewImage.setTranslationY(r.top);
            previewImage.setImageBitmap(screenshot);

            final float startX = previewImage.getTranslationX();
            final float startY = previewImage.getTranslationY();

            // Integer division centres the bitmap inside cropView. For example, with a cropView
            // width of 1080, a screenshot width of 600 and r.left of 100, the target offset is 240
            // and transX is 140.
            final float transX = (cropView.getWidth() - screenshot.getWidth()) / 2 - startX;
            final float transY = (cropView.getHeight() - screenshot.getHeight()) / 2 - startY;

            // Starts the panel pushed down by the distance from its top to the bottom of cropView;
            // the animator below reduces that offset to zero as the value goes from 0 to 1.
            bottomPanel.setTranslationY(cropView.getHeight() -
                    bottomPanel.getTop());
            bottomPanel.setVisibility(View.VISIBLE);
            paintView.setVisibility(View.INVISIBLE);

            ValueAnimator animator = ValueAnimator
                    .ofFloat(0f, 1f)
                    .setDuration(300);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float value = (float) animation.getAnimatedValue();
                    previewImage.setTranslationX(startX + transX * value);
                    previewImage.setTranslationY(startY + transY * value);
                    bottomPanel.setTranslationY((1f - value) *
                            (cropView.getMeasuredHeight() - bottomPanel
                                    .getTop()));
                    // Scales the value into the alpha byte with the RGB channels at zero, so the
                    // background fades from transparent to black. For example, a value of 0.5
                    // gives 127 << 24, which is 0x7F000000.
                    getWindow().getDecorView().setBackgroundColor((int) (value * 0xFF) << 24);
                }
            });

            animator.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A cancelled or refused consent shows the save-failure toast and closes the screen.
        if (resultCode != RESULT_OK) {
            ToastHelper.getInstance().show(R.string.unable_to_save);
            finish();
        } else {
            mediaProjection = projectionManager
                    .getMediaProjection(resultCode, resultData);

            WindowManager wm = getWindowManager();
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);

            // The reader matches the real display size, and its RGBA_8888 frames have the same
            // byte order as the ARGB_8888 bitmap built in run(). At most two frames are buffered.
            imageReader = ImageReader
                    .newInstance(size.x, size.y, PixelFormat.RGBA_8888, 2);

            imageReader
                    .setOnImageAvailableListener(new ImageReader
                            .OnImageAvailableListener() {

                        @Override
                        public void onImageAvailable(ImageReader reader) {
                            // Removing the listener on the first frame ensures that run() is
                            // scheduled on the executor only once per capture.
                            reader.setOnImageAvailableListener(null, null);
                            TaskExecutor
                                    .getInstance()
                                    .executor
                                    .execute(ScreenshotActivity.this);
                        }
                    }, null);

            // The virtual display auto-mirrors the default display into the reader's surface at
            // the screen's density, which is what produces the frames that run() reads.
            mediaProjection.createVirtualDisplay("screen-mirror",
                    size.x, size.y, getResources().getDisplayMetrics().densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    imageReader.getSurface(), null, null);
        }
    }
}
