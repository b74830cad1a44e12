/*
 * Robolectric tests that drive ScreenshotActivity through its own views and fields, each starting
 * from a fresh activity built by open(). The first test works the crop view with touch events,
 * switches to the pen, starts a capture and refuses the screen-capture consent. The second skips
 * capture and consent entirely: it puts a bitmap in the screenshot field and calls run() by hand,
 * then checks the preview, the saved file and the share intent.
 */
package com.example.xf.negativeonescreen.pro.activity.screenshot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.example.negativeonescreen.pro.R;
import com.example.xf.negativeonescreen.pro.activity.SmallScreensTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotActivityTest {

    static ScreenshotActivity open() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before any touch is dispatched.
        return Robolectric.buildActivity(ScreenshotActivity.class).setup().get();
    }

    /** A drag draws the crop box, the pen toggles drawing; capture asks for consent and a refusal closes the tool. */
    @Test
    public void cropBoxPenAndRefusedConsent() {
        ScreenshotActivity tool = open();
        View crop = tool.cropView;
        // The drag runs from (10,20) to (110,220), and the assertion expects the down point as the
        // top-left corner and the up point as the bottom-right.
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 110, 220, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 110, 220, 0));
        assertEquals(new RectF(10, 20, 110, 220), tool.cropView.cropRect);
        // the box dragged past the left edge stops there, its size kept
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 60, 80, 0));
        // This drag starts inside the box at x=60 and moves 100 px left, so the box would reach
        // left -90, right 10; the expected rect is 0..100 wide, with y unchanged because the
        // finger never moved vertically.
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, -40, 80, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, -40, 80, 0));
        assertEquals(new RectF(0, 20, 100, 220), tool.cropView.cropRect);
        tool.paintToggle.performClick();
        assertTrue(tool.paintView.drawEnabled);
        assertFalse(tool.cropView.cropEnabled);

        // The toolbar must be INVISIBLE by the time the consent request is started.
        tool.captureButton.performClick();
        assertEquals(View.INVISIBLE, tool.toolbar.getVisibility());
        Intent consent = shadowOf(tool).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED with null data stands for the user refusing; the idle runs the posted
        // work that shows the unable_to_save toast and finishes.
        shadowOf(tool).receiveResult(consent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(tool.getString(R.string.unable_to_save), ShadowToast.getTextOfLatestToast());
        assertTrue(tool.isFinishing());
    }

    /** The cropped capture (a bitmap made for it) is previewed; Share saves it to the gallery, shares the file and closes. */
    @Test
    public void capturedBitmapPreviewsSavesAndShares() throws Exception {
        ScreenshotActivity tool = open();
        // Installed before sharing, so the saved.jpg check below finds the file under
        // SmallScreensTest.Media.dir.
        SmallScreensTest.Media.install(tool);
        // A 100x200 bitmap placed here and run() called directly stand in for a finished capture,
        // with no consent round trip.
        tool.screenshot = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        tool.run();
        assertEquals(View.VISIBLE, tool.bottomPanel.getVisibility());
        tool.shareButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(tool.getString(R.string.screenshot_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(SmallScreensTest.Media.dir, "saved.jpg").length() > 0);
        // The started activity carries the real share intent inside EXTRA_INTENT, so it is
        // unwrapped before its EXTRA_STREAM URI is checked against the saved file name.
        Intent share = shadowOf(tool).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("saved.jpg"));
        assertTrue(tool.isFinishing());
    }
}
