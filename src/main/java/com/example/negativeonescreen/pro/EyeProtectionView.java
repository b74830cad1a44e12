/*
 * Tints the whole screen with a translucent colour drawn in an overlay window that takes neither
 * focus nor touches, using a colour read from stored preferences. showOverlay sets the window
 * type, sizes the window to the display's real size, and adds the view or updates its window if it
 * is already attached. removeOverlay detaches it. A configuration change reruns showOverlay with
 * the last type, so the window is resized after rotation.
 */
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
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // The default colour is used only when the preference holds no value under this key.
        this.setBackgroundColor(DensityUtil.getPreferences().getInt("eye_protection_color", 0x26ffb100));
    }

    public void removeOverlay() {
        try {
            // Removing a view that was never added throws; the exception is caught and printed, so
            // calling this twice is harmless.
            this.windowManager.removeViewImmediate(this);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public void showOverlay(int type) {
        this.layoutParams.type = type;
        this.layoutParams.gravity = Gravity.BOTTOM;
        // From API 28 the window may extend into display cutouts and is anchored to the top; on
        // older versions it stays anchored to the bottom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            this.layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.layoutParams.gravity = Gravity.TOP;
        }
        // LEFT is combined with whichever vertical gravity was chosen above.
        this.layoutParams.gravity |= Gravity.LEFT;
        Point point = new Point();
        // The real size includes the areas under the system bars, so the tint covers them as well.
        this.windowManager.getDefaultDisplay().getRealSize(point);
        this.layoutParams.width = point.x;
        this.layoutParams.height = point.y;
        try {
            // Adding a view that is already attached would throw, so an attached view has its
            // window updated instead.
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
