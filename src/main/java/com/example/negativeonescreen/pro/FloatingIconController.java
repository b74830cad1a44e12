/*
 * Shows a small pointer image as a floating window view and moves it with two springs, one per
 * axis. Each spring update copies that axis position into the window layout params and pushes them
 * to the WindowManager, so callers move the pointer through the springs rather than the params.
 * The speed preference picks the spring config, and destroy stops both springs and removes the
 * view.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

public class FloatingIconController implements SpringListener {
    public final ImageView iconView;
    public final LayoutParams layoutParams = new LayoutParams();
    public final WindowManager windowManager;
    public final Spring xSpring;
    public final Spring ySpring;

    public FloatingIconController(Context context) {
        this.iconView = new ImageView(context);
        this.iconView.setImageResource(R.drawable.mouse_pointer);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams.windowAnimations = R.style.MousePointerAnimation;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // With START|BOTTOM gravity, x and y are offsets from the bottom-start corner, so a larger
        // y places the pointer higher.
        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        int size = (int) DensityUtil.dpToPx(18.0f);
        this.layoutParams.height = size;
        this.layoutParams.width = size;

        ItemState itemState = new ItemState(new ChoreographerDriver(Choreographer.getInstance()));
        this.xSpring = itemState.createSpring();
        this.ySpring = itemState.createSpring();
        // Clamping ends the motion at the target once the pointer passes it, with no swing back.
        this.xSpring.overshootClamping = true;
        this.ySpring.overshootClamping = true;

        this.xSpring.listeners.add(this);
        this.ySpring.listeners.add(this);
        updateSpringConfig();
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        if (spring == this.xSpring) {
            this.layoutParams.x = (int) this.xSpring.currentState.position;
        } else if (spring == this.ySpring) {
            this.layoutParams.y = (int) this.ySpring.currentState.position;
        }

        // updateViewLayout throws for a view that is not added, so updates before the view is
        // shown only change the params.
        if (this.iconView.isAttachedToWindow()) {
            this.windowManager.updateViewLayout(this.iconView, this.layoutParams);
        }
    }

    @Override
    public void onSpringAtRest(Spring spring) {
    }

    @Override
    public void onSpringActivate(Spring spring) {
    }

    @Override
    public void onSpringEndStateChange(Spring spring) {
    }

    public void destroy() {
        this.xSpring.stop();
        this.ySpring.stop();

        // Guarded because removal throws when the view was never added or is already removed.
        try {
            this.windowManager.removeViewImmediate(this.iconView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateSpringConfig() {
        SpringConfig springConfig = SpringConfig.defaultConfig;

        String speed = DensityUtil.getPreferences().getString("mouse_move_speed", "standard");
        char c = '\uffff';
        // The hash switch only narrows the choice and equals confirms it; any other value,
        // including "standard", leaves c unset so the default config stays.
        switch (speed.hashCode()) {
            case 3135580:
                if (speed.equals("fast")) {
                    c = 0;
                    break;
                }
                break;
            case 3533313:
                if (speed.equals("slow")) {
                    c = 1;
                    break;
                }
                break;
        }

        switch (c) {
            case 0:
                // fast gives tension 194 + 3.62 * 70 = 447.4 and slow 194 + 3.62 * (5 - 30) =
                // 103.5, both with friction 22.
                springConfig = SpringConfig.fromSpeedBounce(100.0d, 7.0d);
                break;
            case 1:
                springConfig = SpringConfig.fromSpeedBounce(5.0d, 7.0d);
                break;
        }
        this.xSpring.setSpringConfig(springConfig);
        this.ySpring.setSpringConfig(springConfig);
    }
}
