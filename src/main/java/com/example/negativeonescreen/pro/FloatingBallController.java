/*
 * Runs a floating ball overlay for an accessibility service: it reads its settings from
 * preferences, places and sizes the ball from stored screen ratios, and turns touches on it into
 * actions. Each touch event goes first to a GestureDetector, whose taps, double taps and flings
 * pick an action name that performAction turns into a global action or a pending gestureMode on
 * the MainService host. Releasing the ball starts a short animator that slides it back and
 * restores its scale, and the animator's end listener carries out and clears the pending
 * gestureMode. A Handler dims the ball, steps the breathing alpha, and after a 500 ms hold past
 * triggerRadius in mouse mode shows a pointer icon that the finger steers, which is tapped on
 * release. A long press switches to drag mode, and in portrait the new centre is saved as screen
 * fractions.
 */
package com.example.negativeonescreen.pro;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

public class FloatingBallController implements View.OnTouchListener, ValueAnimator.AnimatorUpdateListener {
    public final FloatBallHost host;
    public final ImageView ballView;
    public final WindowManager.LayoutParams layoutParams;
    public final WindowManager windowManager;
    /**
     * touchAngle and touchDistance are the finger's polar offset from centerX/centerY, the down
     * point; every y here counts up from the bottom edge of the screen.
     */
    public float idleAlpha, touchAngle, scaleValue, centerX, centerY, maxRadius, heightRatio, widthRatio, triggerRadius, touchDistance, operationRange;
    public boolean fadeOut, vibrate, selfDefine, breathMode, fadingIn, mouseMode;
    /**
     * startWindowX/Y hold the window position at ACTION_DOWN. gestureMode values are 0 for idle, 1
     * for dragging after a long press, 2 and 3 for showTriggerView(-1) or showTriggerView(1), 4
     * for a second recents call, and 5 for pointer mode.
     */
    public int breathFrequency, radius, screenWidth, screenHeight, waitTime, startWindowX, startWindowY, gestureMode;
    /**
     * True while message 2 is pending during a mouse-mode touch that has left triggerRadius.
     */
    public boolean longPressScheduled;
    public String doubleClickAction, singleClickAction, slideLeftAction, slideRightAction, slideUpAction, slideDownAction, bgPath;
    /**
     * Stays null unless mouse mode is on; gestureMode 5 is reached only through message 2, which
     * is sent only in mouse mode.
     */
    public FloatingIconController pointerIcon;
    public final GestureDetector gestureDetector;
    public final Handler handler;
    public final ValueAnimator animator;

    public FloatingBallController(Context context, FloatBallHost host) {
        this.host = host;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        measureScreen();
        fadeOut = DensityUtil.getPreferences().getBoolean("sb_fade_out", false);
        selfDefine = DensityUtil.getPreferences().getBoolean("sb_self_define", false);
        breathMode = DensityUtil.getPreferences().getBoolean("sb_breath_mode", false);
        mouseMode = DensityUtil.getPreferences().getBoolean("mouse_mode", true);
        radius = DensityUtil.getPreferences().getInt("sb_radius", 45);
        // sb_alpha is a transparency percentage: 0 gives alpha 1, and 40 gives 0.6.
        idleAlpha = 1f - DensityUtil.getPreferences().getInt("sb_alpha", 0) / 100f;
        bgPath = DensityUtil.getPreferences().getString("sb_bg_path", null);
        breathFrequency = DensityUtil.getPreferences().getInt("sb_breath_frequency", 2);
        waitTime = DensityUtil.getPreferences().getInt("sb_wait_time", 10);
        vibrate = DensityUtil.getPreferences().getBoolean("vibrate", true);
        // The finger distance that moves the pointer its full reach; on a 1080x2340 screen the
        // default 40 gives 432 px.
        operationRange = Math.min(screenWidth, screenHeight) * DensityUtil.getPreferences().getInt("mouse_operation_range", 40) / 100f;
        singleClickAction = DensityUtil.getPreferences().getString("sb_single_click", "back");
        doubleClickAction = DensityUtil.getPreferences().getString("sb_double_click", "none");
        slideLeftAction = DensityUtil.getPreferences().getString("sb_slide_left", "right_open_nos");
        slideRightAction = DensityUtil.getPreferences().getString("sb_slide_right", "left_open_nos");
        slideUpAction = DensityUtil.getPreferences().getString("sb_slide_up", "home");
        slideDownAction = DensityUtil.getPreferences().getString("sb_slide_down", "notification");
        widthRatio = DensityUtil.getPreferences().getFloat("sb_v_width_ratio", 0.5f);
        heightRatio = DensityUtil.getPreferences().getFloat("sb_v_height_ratio", 0.5f);
        // Caps how far the ball follows the finger, and is the distance past which the
        // pointer-mode timer starts.
        triggerRadius = DensityUtil.dpToPx(20f);
        handler = new BallHandler();

        gestureDetector = new GestureDetector(context, new TouchGestureListener());

        // Set on release to run from the release offset back to 0 over 50 ms, so gestures whose
        // actions are set during the touch run only after the ball has returned.
        animator = ValueAnimator.ofInt(0).setDuration(50);
        animator.addUpdateListener(this);
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                switch (gestureMode) {
                    case 2:
                        ((MainService) host).showTriggerView(-1);
                        ((MainService) host).triggerView.deferPageScroll();
                        break;
                    case 3:
                        ((MainService) host).showTriggerView(1);
                        ((MainService) host).triggerView.deferPageScroll();
                        break;
                    case 4:
                        ((MainService) host).performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                        // Restores the default duration, which last_app raised to 150 ms.
                        animator.setDuration(50);
                        break;
                }
                // Cleared for every mode, including drag and pointer, so the next touch starts
                // idle.
                gestureMode = 0;
            }
        });
        ballView = new ImageView(context);
        ballView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ballView.setOnTouchListener(this);

        if (mouseMode) {
            pointerIcon = new FloatingIconController(context);
        }
    }

    /**
     * An unknown name matches no case but still vibrates, while "none" returns before the
     * vibration. Cases 2 and 3 only record the mode; the animator's end listener does the work.
     */
    public static void performAction(FloatingBallController controller, String operate) {
        switch (operate) {
            case "none":
                return;
            case "back":
                ((MainService) controller.host).performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                break;
            case "home":
                ((MainService) controller.host).hideTriggerView();
                ((MainService) controller.host).performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                break;
            case "notification":
                ((MainService) controller.host).performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                break;
            case "left_open_nos":
                controller.gestureMode = 2;
                break;
            case "right_open_nos":
                controller.gestureMode = 3;
                break;
            case "last_app":
                // opens recents now and once more when the animation ends
                controller.animator.setDuration(150);
                controller.gestureMode = 4;
            // Also reached by falling through from last_app.
            case "recent":
                ((MainService) controller.host).hideTriggerView();
                ((MainService) controller.host).performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                break;
            case "quick_settings":
                ((MainService) controller.host).performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
                break;
            case "lock":
                ((MainService) controller.host).hideTriggerView();
                ((MainService) controller.host).lockScreen();
                break;
            case "power":
                ((MainService) controller.host).hideTriggerView();
                ((MainService) controller.host).performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                break;
        }
        // The vibrate preference is checked here but not in onLongPress.
        if (controller.vibrate) {
            DensityUtil.vibrate();
        }
    }

    /**
     * Uses the custom image at bgPath when selfDefine is on, otherwise the default oval drawable.
     */
    public final void refreshBackground() {
        if (selfDefine) {
            IconLoader.getInstance().loadIcon(ballView, bgPath, null);
        } else {
            ballView.setImageResource(R.drawable.ic_oval);
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Runs before this event updates touchAngle, so onFling sees the angle from the last
        // ACTION_MOVE.
        gestureDetector.onTouchEvent(event);
        // Each event takes 0.2 off the current scale with a floor of 0.9, so from 1.0 the ball
        // drops to 0.9 and stays there while touched; onAnimationUpdate grows it back from
        // scaleValue.
        scaleValue = Math.max(0.9f, ballView.getScaleX() - 0.2f);
        ballView.setScaleX(scaleValue);
        ballView.setScaleY(scaleValue);

        // y is measured from the bottom edge, matching the bottom gravity
        float x = event.getRawX();
        float y = screenHeight - event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any slide-back still running, so the ball's current position becomes the
                // new start.
                animator.pause();
                showBall();
                centerX = x;
                centerY = y;
                startWindowX = layoutParams.x;
                startWindowY = layoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                switch (gestureMode) {
                    case 0:
                    case 5:
                        // The ball moves in modes 0 and 5; in mode 1 it is dragged, and other
                        // modes leave it in place.
                        touchAngle = (float) Math.atan2(y - centerY, x - centerX);
                        touchDistance = (float) Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));
                        if (mouseMode) {
                            if (gestureMode == 5) {
                                // Maps the offset onto the screen by maxRadius/operationRange;
                                // with maxRadius 2000 and operationRange 432, a finger 216 px
                                // right of the down point puts the pointer 1000 px right of it.
                                float nx = (float) (centerX + maxRadius * touchDistance / operationRange * Math.cos(touchAngle));
                                float ny = (float) (centerY + maxRadius * touchDistance / operationRange * Math.sin(touchAngle));
                                pointerIcon.xSpring.setCurrentValue(nx);
                                pointerIcon.ySpring.setCurrentValue(ny);
                            } else if (touchDistance < triggerRadius) {
                                if (longPressScheduled) {
                                    longPressScheduled = false;
                                    handler.removeMessages(2);
                                }
                            } else if (!longPressScheduled) {
                                longPressScheduled = true;
                                handler.sendEmptyMessageDelayed(2, 500);
                            }
                        }
                        // The ball follows the finger's direction but never moves more than
                        // triggerRadius from where it started.
                        layoutParams.x = startWindowX + (int) (Math.min(triggerRadius, touchDistance) * Math.cos(touchAngle));
                        layoutParams.y = startWindowY + (int) (Math.min(triggerRadius, touchDistance) * Math.sin(touchAngle));
                        break;
                    case 1:
                        // In drag mode the window is centred under the finger.
                        layoutParams.x = (int) (x - layoutParams.width / 2);
                        layoutParams.y = (int) (y - layoutParams.height / 2);
                        break;
                }
                windowManager.updateViewLayout(ballView, layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the flag is enough to cancel pointer mode, because message 2 does
                // nothing when the flag is false.
                longPressScheduled = false;
                if (gestureMode == 5) {
                    int[] xy = new int[2];
                    // getLocationOnScreen gives the icon view's top-left corner, which receives a
                    // 1 ms tap stroke.
                    pointerIcon.iconView.getLocationOnScreen(xy);
                    // tap at the icon's position
                    AccessibilityService service = (MainService) host;
                    Path path = new Path();
                    path.moveTo(xy[0], xy[1]);
                    service.dispatchGesture(new GestureDescription.Builder()
                            .addStroke(new GestureDescription.StrokeDescription(path, 0, 1)).build(), null, null);
                    pointerIcon.destroy();
                } else if (gestureMode == 1 && isPortrait()) {
                    widthRatio = (layoutParams.x + layoutParams.width / 2) / (float) screenWidth;
                    heightRatio = (layoutParams.y + layoutParams.height / 2) / (float) screenHeight;
                    DensityUtil.getEditor().putFloat("sb_v_width_ratio", widthRatio).apply();
                    DensityUtil.getEditor().putFloat("sb_v_height_ratio", heightRatio).apply();
                }
                scheduleFade();
                // Starts the slide-back from the release distance, capped at triggerRadius; with a
                // radius of 60 px and a finger 200 px away, it animates from 60 to 0.
                animator.setIntValues((int) Math.min(triggerRadius, Math.sqrt(
                        Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2)))
                        , 0);
                animator.start();
                break;
        }
        // Consumes every event so the ball keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Logs and ignores failures, since updateViewLayout throws when the ball is not attached to
     * the window manager.
     */
    public final void updateLayout() {
        try {
            windowManager.updateViewLayout(ballView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier flags. The input-method flag is added only when the avoid_inputmethod
     * preference is on, which is its default.
     */
    public final void setupFlags() {
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (DensityUtil.getPreferences().getBoolean("avoid_inputmethod", true)) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        }
    }

    public final boolean isPortrait() {
        return ballView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Restores idleAlpha and cancels a pending dim, but only when fading is on and breathing is
     * off, because in breath mode message 1 owns the alpha.
     */
    public final void showBall() {
        if (fadeOut && !breathMode) {
            handler.removeMessages(0);
            ballView.setAlpha(idleAlpha);
        }
    }

    /**
     * After waitTime seconds message 0 dims the ball to 0.3; the default of 10 gives a 10000 ms
     * delay.
     */
    public final void scheduleFade() {
        if (fadeOut && !breathMode) {
            ballView.setAlpha(idleAlpha);
            handler.sendEmptyMessageDelayed(0, waitTime * 1000);
        }
    }

    /**
     * getRealSize measures the full display, including system bars, in its current rotation.
     */
    public final void measureScreen() {
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    /**
     * The ratios are saved in portrait. In landscape, screenHeight is the short side, so the ball
     * keeps its pixel distance from the nearer side edge: ratio 0.9 on a 1080 px portrait width is
     * 108 px from the right, which on a 2340 px landscape width gives 2340 - 108 = 2232.
     */
    public final void layoutBall() {
        if (isPortrait()) {
            layoutParams.x = (int) (screenWidth * widthRatio);
        } else {
            layoutParams.x = (int) (widthRatio < 0.5 ?
                    screenHeight * widthRatio :
                    screenWidth - screenHeight * (1 - widthRatio)
            );
        }
        // Sets both sides to the diameter and shifts left by the radius so the ratio marks the
        // centre; radius 45 gives 90 px and x -= 45.
        layoutParams.x -= (layoutParams.width = layoutParams.height = radius * 2) / 2;
        // Uses the current height directly in either orientation; y counts from the bottom because
        // of the window gravity.
        layoutParams.y = (int) (screenHeight * heightRatio - layoutParams.height / 2);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // In drag mode the ball stays where the finger left it; otherwise it slides back toward
        // startWindowX/Y along touchAngle.
        if (gestureMode != 1) {
            layoutParams.x = (int) (startWindowX + (int) animation.getAnimatedValue() * Math.cos(touchAngle));
            layoutParams.y = (int) (startWindowY + (int) animation.getAnimatedValue() * Math.sin(touchAngle));
            updateLayout();
        }

        // Scale goes from scaleValue to 1 with the animated fraction: 0.9 at the start, 0.95
        // halfway and 1 at the end.
        ballView.setScaleX(scaleValue + (1 - scaleValue) * animation.getAnimatedFraction());
        ballView.setScaleY(ballView.getScaleX());
    }

    @SuppressLint("HandlerLeak")
    public class BallHandler extends android.os.Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ballView.setAlpha(0.3f);
                    break;
                case 1:
                    // The alpha bounces between 0 and 1 in 0.01 steps and the message reposts
                    // itself each time; the default frequency 2 gives 10 ms per step, about one
                    // second per sweep.
                    if (fadingIn && ballView.getAlpha() >= 1f) {
                        fadingIn = false;
                    } else if (!fadingIn && ballView.getAlpha() <= 0f) {
                        fadingIn = true;
                    }
                    ballView.setAlpha(ballView.getAlpha() + (fadingIn ? 0.01f : -0.01f));
                    sendEmptyMessageDelayed(1, breathFrequency * 5);
                    break;
                case 2:
                    // Does nothing if the finger was lifted or returned inside triggerRadius
                    // before the delay ran out.
                    if (longPressScheduled) {
                        longPressScheduled = false;
                        gestureMode = 5;
                        // The distance from the down point to the farthest screen corner. Example:
                        // down at (100, 100) on 1080x2340 gives sqrt(980² + 2240²) ≈ 2445, so a
                        // finger at operationRange can reach any point.
                        maxRadius = (float) Math.max(Math.sqrt(Math.pow(centerX, 2) + Math.pow(centerY, 2)),
                                Math.max(Math.sqrt(Math.pow(screenWidth - centerX, 2) + Math.pow(centerY, 2)),
                                        Math.max(Math.sqrt(Math.pow(centerX, 2) + Math.pow(screenHeight - centerY, 2)),
                                                Math.sqrt(Math.pow(screenWidth - centerX, 2) + Math.pow(screenHeight - centerY, 2)))));
                        FloatingIconController icon = pointerIcon;
                        // Setting end values animates the icon to its first spot; later
                        // ACTION_MOVE events set the current values directly.
                        icon.xSpring.setEndValue((float) (centerX + maxRadius * touchDistance / operationRange * Math.cos(touchAngle)));
                        icon.ySpring.setEndValue((float) (centerY + maxRadius * touchDistance / operationRange * Math.sin(touchAngle)));
                        // the pointer icon shares the ball's window type but lets touches pass through
                        icon.layoutParams.type = layoutParams.type;
                        icon.layoutParams.flags = layoutParams.flags & ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                        // If adding fails, for example because the icon is already attached, the
                        // existing window's layout is updated instead.
                        try {
                            icon.windowManager.addView(icon.iconView, icon.layoutParams);
                        } catch (Exception e) {
                            try {
                                icon.windowManager.updateViewLayout(icon.iconView, icon.layoutParams);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
            }
        }
    }

    public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean onDoubleTap(MotionEvent e) {
            performAction(FloatingBallController.this, doubleClickAction);
            return true;
        }

        /**
         * Ignored in pointer mode. With y counted upward, right covers -45° to 45°, up covers 45°
         * to 135°, and down covers -135° to -45°, because the third test is reached only below
         * -45°. Everything else is left, so an angle of 100° is a slide up.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            String operate;
            if (gestureMode == 5) {
                return true;
            }
            if (touchAngle >= -Math.PI / 4 && touchAngle < Math.PI / 4) {
                operate = slideRightAction;
            } else if (touchAngle >= Math.PI / 4 && touchAngle < Math.PI * 3 / 4) {
                operate = slideUpAction;
            } else if (touchAngle >= -Math.PI * 3 / 4 && touchAngle < Math.PI / 4) {
                operate = slideDownAction;
            } else {
                operate = slideLeftAction;
            }
            performAction(FloatingBallController.this, operate);
            return true;
        }

        /**
         * Starts drag mode and vibrates whatever the vibrate preference says.
         */
        public void onLongPress(MotionEvent e) {
            gestureMode = 1;
            DensityUtil.vibrate();
        }

        /**
         * This path is used when a double-tap action exists, so the detector waits out the
         * double-tap timeout before confirming.
         */
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!"none".equals(doubleClickAction)) {
                performAction(FloatingBallController.this, singleClickAction);
            }
            return true;
        }

        /**
         * This path is used when the double-tap action is "none", so the single tap fires on the
         * first release with no wait.
         */
        public boolean onSingleTapUp(MotionEvent e) {
            if ("none".equals(doubleClickAction)) {
                performAction(FloatingBallController.this, singleClickAction);
            }
            return true;
        }
    }
}
