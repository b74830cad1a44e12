package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class EyeProtectionView extends View {
    public WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    public WindowManager windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);

    public EyeProtectionView(Context context) {
        super(context);
        WindowManager.LayoutParams layoutParams;
        layoutParams = this.layoutParams;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = 536;
        this.setBackgroundColor(DensityUtil.getPreferences().getInt("eye_protection_color", 0x26ffb100));
    }

    public void removeOverlay() {
        try {
            this.windowManager.removeViewImmediate(this);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public void showOverlay(int type) {
        Point point;
        this.layoutParams.type = type;
        WindowManager.LayoutParams object = this.layoutParams;
        object.gravity = Gravity.BOTTOM;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            object = this.layoutParams;
            object.flags |= 256;
            object.layoutInDisplayCutoutMode = 1;
            object.gravity = Gravity.TOP;
        }
        object = this.layoutParams;
        object.gravity = (object.gravity | Gravity.LEFT);
        point = new Point();
        this.windowManager.getDefaultDisplay().getRealSize(point);
        object = this.layoutParams;
        object.width = point.x;
        object.height = point.y;
        try {
            if (!this.isAttachedToWindow()) {
                this.windowManager.addView(this, this.layoutParams);
            } else {
                this.windowManager.updateViewLayout(this, this.layoutParams);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        this.showOverlay(this.layoutParams.type);
    }
}
