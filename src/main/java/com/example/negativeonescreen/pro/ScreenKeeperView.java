/*
 * Keeps a 1×1 pixel overlay window that takes no touches and carries window-level settings:
 * keep-screen-on, a portrait orientation lock and hidden system bars. Each setter stores its
 * state, updates the window and returns isOverlayNeeded, so the caller can tell whether the window
 * is still required. setSystemUiHidden and setScreenOrientation update an existing window, so
 * addOverlay must run first; failures are caught and printed. While hiding is on, any visibility
 * change that brings the bars back schedules the view itself as a Runnable to hide them again
 * after three seconds.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

public class ScreenKeeperView extends View implements Runnable {
    public WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    public boolean orientationLocked;
    public boolean hideSystemUi;
    public boolean landscapeLocked;
    public WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

    public ScreenKeeperView(Context context) {
        super(context);
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The window occupies a single pixel; it exists to carry flags, orientation and system UI
        // visibility.
        layoutParams.height = 1;
        layoutParams.width = 1;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.type = DensityUtil.getOverlayType();
    }

    public final boolean isOverlayNeeded() {
        // True while any of the four settings still needs the window; false means the caller may
        // remove it.
        return this.getKeepScreenOn() || this.landscapeLocked || this.orientationLocked || this.hideSystemUi;
    }

    public void addOverlay() {
        try {
            this.windowManager.addView(this, this.layoutParams);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Key events are never consumed here.
        return false;
    }

    public void removeOverlay() {
        try {
            this.windowManager.removeViewImmediate(this);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    // Hide the navigation and status bars again a few seconds after they were shown
    @Override
    public void onWindowSystemUiVisibilityChanged(int visibility) {
        // Any visibility other than the exact hidden combination schedules a re-hide. Removing
        // pending callbacks first leaves at most one queued.
        if (this.hideSystemUi && visibility != (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN)) {
            this.removeCallbacks(this);
            this.postDelayed(this, 3000L);
        }
    }

    @Override
    public void run() {
        // Runs from the delayed post above and reapplies hidden bars, which also refreshes the
        // window flags.
        this.setSystemUiHidden(true);
    }

    public boolean setSystemUiHidden(boolean enabled) {
        this.hideSystemUi = enabled;
        int visibility = 0;
        if (enabled) {
            // While bars are hidden the window is made focusable; turning hiding off restores the
            // non-focusable flag.
            this.layoutParams.flags = (this.layoutParams.flags & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            this.layoutParams.flags = (this.layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        this.setSystemUiVisibility(visibility);
        try {
            this.windowManager.updateViewLayout(this, this.layoutParams);
        } catch (Exception error) {
            error.printStackTrace();
        }
        // Reports after the update whether any setting still requires the window.
        return this.isOverlayNeeded();
    }

    public boolean setOrientationLocked(boolean enabled) {
        int orientation;
        this.orientationLocked = enabled;
        if (enabled) {
            // Locking portrait clears the landscape state, so at most one of the two locks is set
            // at a time.
            this.landscapeLocked = false;
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        this.setScreenOrientation(orientation);
        return this.isOverlayNeeded();
    }

    public boolean setKeepScreenOnFlag(boolean enabled) {
        // The window is removed and added again after the flag changes. If it was not attached,
        // the removal failure is printed and the add still proceeds.
        super.setKeepScreenOn(enabled);
        this.removeOverlay();
        this.addOverlay();
        return this.isOverlayNeeded();
    }

    public final void setScreenOrientation(int orientation) {
        // An unchanged orientation skips the window update entirely.
        if (this.layoutParams.screenOrientation == orientation) {
            return;
        }
        this.layoutParams.screenOrientation = orientation;
        try {
            this.windowManager.updateViewLayout(this, this.layoutParams);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
}
