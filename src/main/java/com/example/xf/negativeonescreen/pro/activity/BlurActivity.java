package com.example.xf.negativeonescreen.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.WindowManager;

public class BlurActivity extends Activity {
    public MediaProjectionManager projectionManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            MediaProjection projection = this.projectionManager.getMediaProjection(resultCode, data);
            WindowManager windowManager = this.getWindowManager();
            Point size = new Point();
            windowManager.getDefaultDisplay().getRealSize(size);
            ImageReader reader = ImageReader.newInstance(size.x, size.y, 1, 2);
            projection.createVirtualDisplay("screen-mirror", size.x, size.y, this.getResources().getDisplayMetrics().densityDpi, 16, reader.getSurface(), null, null);
            projection.stop();
            reader.close();
        }

        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.getWindow().getDecorView().setSystemUiVisibility(1536);
        super.onCreate(savedInstanceState);
        this.projectionManager = (MediaProjectionManager) this.getApplication().getSystemService("media_projection");
        this.startActivityForResult(this.projectionManager.createScreenCaptureIntent(), 0);
    }
}
