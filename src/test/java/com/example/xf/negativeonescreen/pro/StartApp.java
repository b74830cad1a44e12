/*
 * Runs one scripted start-up on a 720 by 1280 pixel screen (360 by 640 dp at xhdpi's factor of 2),
 * asserting each hand-off and saving a PNG after each step. The test calls its static helpers in a
 * fixed order: waitForPanel until the service has built its pages, swipe to feed touch events,
 * frames to let the scroll settle, then png. Each helper drains the Robolectric main looper
 * itself, so posted work runs before the next assertion or drawing.
 */
package com.example.xf.negativeonescreen.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.xf.negativeonescreen.pro.activity.LaunchActivity;
import com.example.xf.negativeonescreen.pro.activity.MainActivity;
import com.example.xf.negativeonescreen.pro.service.MainService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The start: launcher -> LaunchActivity -> MainActivity, MainService as the system starts it, the panel; a PNG of each. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // the launcher starts the app's MAIN/LAUNCHER activity
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LaunchActivity.class.getName());
        // setup() runs create, start, post-create, resume and visible, so LaunchActivity's
        // start-up code has run by the time get() returns.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        // Pops the first intent LaunchActivity asked to start, which the next line requires to
        // name MainActivity.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept, not just the activity, so the test can later pause and resume
        // it.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next).setup();
        png(home.get().getWindow().getDecorView(), "1-home.png");

        // the device's battery; the user allows storage (footer) and turns the accessibility service on
        Application app = RuntimeEnvironment.getApplication();
        // The battery level the app reads is fixed at 80 percent for the screenshots.
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The service is created directly and onServiceConnected is called by hand, in place of
        // the system binding it when the user enables it.
        MainService service = Robolectric.buildService(MainService.class).create().get();
        service.onServiceConnected();
        // Waiting before the swipe lets the panel have its pages.
        waitForPanel(service);
        // Pause then resume reruns the activity's resume-time work now that the service is
        // running.
        home.pause().resume();
        png(home.get().getWindow().getDecorView(), "2-home-running.png");

        // the user swipes in from the left edge strip
        View edge = service.leftEdgeView;
        // The gesture starts at x = 1 on the strip view the service attached on the left.
        swipe(edge, service);
        frames(service.triggerView);
        // The page index reads 1 after the first swipe and 2 after the second.
        assertEquals(1, service.triggerView.getCurrentPage());
        png(service.triggerView, "3-panel.png");

        // and on to the panel's second page
        swipe(service.triggerView, service);
        frames(service.triggerView);
        assertEquals(2, service.triggerView.getCurrentPage());
        png(service.triggerView, "4-panel-page2.png");
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, and returns early once pages is
     * non-null; it asserts nothing, so a timeout shows up in later assertions.
     */
    static void waitForPanel(MainService service) throws InterruptedException {
        for (int i = 0; i < 100 && service.pages == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A slow swipe over two thirds of the screen to the right. */
    static void swipe(View view, MainService service) {
        // One down time t is shared by every event of the gesture, and event times are spaced 100
        // ms apart to keep the swipe slow.
        long t = SystemClock.uptimeMillis();
        int w = service.getResources().getDisplayMetrics().widthPixels;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 300, 0));
        ShadowLooper.idleMainLooper();
        for (int i = 1; i <= 10; i++) {
            // With w = 720, x grows by 48 px per step, from 49 on step 1 to 481 on step 10: two
            // thirds of the width, plus the starting pixel.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 1 + w * i / 15f, 300, 0));
            ShadowLooper.idleMainLooper();
        }
        // The up event lands where the last move ended (1 + 720 / 1.5 = 481), 1100 ms after the
        // down, so the finger does not jump at the end.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 1 + w / 1.5f, 300, 0));
    }

    /** A second of frames, as the display draws them (the window's scroll animation runs in computeScroll). */
    static void frames(View view) {
        // 60 frames of 16 ms move the clock 960 ms; computeScroll is called by hand after each one
        // to step the scroll as a draw pass would.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            view.computeScroll();
        }
    }

    static void png(View view, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        // The bitmap takes the view's own size, so the view must already be laid out; createBitmap
        // throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the negative scroll offset draws the part of the content that is scrolled
        // into view, not the unscrolled origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        // The path is relative to the working directory; mkdirs does nothing if the folder exists,
        // and a file with the same name is overwritten.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
