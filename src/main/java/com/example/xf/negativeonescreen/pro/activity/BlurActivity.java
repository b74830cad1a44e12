/*
 * Asks the system for screen capture permission on start and finishes once the user answers. If
 * permission is granted, onActivityResult builds an ImageReader and an auto-mirroring virtual
 * display sized to the full physical screen. It then stops the projection and closes the reader
 * straight away. In every case the activity ends after the answer.
 */
package com.example.xf.negativeonescreen.pro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

public class BlurActivity extends Activity {
    /**
     * Fetched in onCreate and reused in onActivityResult to turn the granted result into a
     * MediaProjection.
     */
    public MediaProjectionManager projectionManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            MediaProjection projection = this.projectionManager.getMediaProjection(resultCode, data);
            WindowManager windowManager = this.getWindowManager();
            Point size = new Point();
            // getRealSize includes the system bar areas, so on a 1080 by 2340 panel the reader
            // gets 1080x2340 frames even when a navigation bar covers part of the screen.
            windowManager.getDefaultDisplay().getRealSize(size);
            // Holds at most two RGBA frames at a time; the virtual display below renders into its
            // surface.
            ImageReader reader = ImageReader.newInstance(size.x, size.y, PixelFormat.RGBA_8888, 2);
            projection.createVirtualDisplay("screen-mirror", size.x, size.y, this.getResources().getDisplayMetrics().densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
            projection.stop();
            reader.close();
        }

        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lets the layout extend under the status and navigation bars; it is set before the window
        // content is created.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        this.projectionManager = (MediaProjectionManager) this.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Request code 0 is never checked in onActivityResult, which looks only at the result
        // code.
        this.startActivityForResult(this.projectionManager.createScreenCaptureIntent(), 0);
    }
}
