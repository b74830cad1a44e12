/*
 * Robolectric test that the ball size chosen in SBSettingsActivity reaches both the stored
 * preferences and a running MainService. The trigger is set to the ball before the service is
 * created and connected, so the service has a ball to resize. The stepper dialog is opened from
 * the preference row and found as the top window.
 */
package com.example.xf.negativeonescreen.pro.activity.sbsettings;

import static org.junit.Assert.*;

import android.view.View;

import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.R;
import com.example.xf.negativeonescreen.pro.activity.MainActivityTest;
import com.example.xf.negativeonescreen.pro.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SBSettingsActivityTest {

    /** The ball's size set with the stepper is stored and resizes the running ball. */
    @Test
    public void ballSizeReachesRunningBall() {
        DensityUtil.getEditor().putString("trigger_way", "suspension_ball").commit();
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        service.get().onServiceConnected();
        SBSettingsActivity screen = Robolectric.buildActivity(SBSettingsActivity.class).setup().get();
        // Builds the sb_radius row view against the list and clicks it, which opens the stepper.
        screen.findPreference("sb_radius").getView(null, screen.getListView()).performClick();
        View stepper = MainActivityTest.topWindow(screen);
        // One plus step and then the dialog's negative button lead to 46 in both the preferences
        // and the live ball.
        stepper.findViewById(R.id.plus).performClick();
        stepper.findViewById(R.id.negative).performClick();
        assertEquals(46, DensityUtil.getPreferences().getInt("sb_radius", 0));
        assertEquals(46, service.get().suspensionBall.radius);
        // Destroys the service so the test leaves no ball running.
        service.destroy();
    }
}
