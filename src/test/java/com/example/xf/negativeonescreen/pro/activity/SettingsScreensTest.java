/*
 * Opens the settings screens under Robolectric while a MainService, created and connected before
 * each test and destroyed after it, is running, so each change can be checked both in the default
 * preferences and on the live service. The helpers build on one another: tap builds and clicks a
 * preference row, pick waits for a picker dialog's list and taps one row, colour drives the colour
 * dialog, and waitFor polls a condition while draining the main looper. Gated keys are reached by
 * calling onPreferenceClick directly rather than by clicking the row, which shows the activation
 * toast.
 */
package com.example.xf.negativeonescreen.pro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceActivity;
import android.view.*;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.IconLoader;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.StringSetStore;
import com.example.negativeonescreen.pro.TextPreference;
import com.example.xf.negativeonescreen.pro.preference.ColorPreference;
import com.example.xf.negativeonescreen.pro.service.MainService;

import java.util.Collections;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Each settings screen opens, a change persists in the default prefs and reaches the running service. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * A fresh controller is made for every test.
     */
    ServiceController<MainService> service;

    @Before
    public void startService() {
        service = Robolectric.buildService(MainService.class).create();
        // Connected by hand, so every test meets a running service.
        service.get().onServiceConnected();
    }

    @After
    public void stopService() {
        service.destroy();
    }

    /**
     * Fully sets up the given screen class and returns the activity.
     */
    static <T extends PreferenceActivity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The row the screen shows for key, tapped. */
    static View tap(PreferenceActivity screen, String key) {
        // A new row view is built for the preference with no view to reuse; clicking it runs the
        // row's own click handling, and the row is returned so callers can read its alpha.
        View row = screen.findPreference(key).getView(null, screen.getListView());
        row.performClick();
        ShadowLooper.idleMainLooper();
        return row;
    }

    /**
     * Polls up to 200 times at 20 ms, about four seconds, draining the main looper each time, then
     * asserts the condition so that a timeout fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void operationTriggerPositionMovesEdgeStrip() {
        OperationActivity screen = open(OperationActivity.class);
        tap(screen, "trigger_position");
        // The choices in the position dialog are found by their index tag.
        MainActivityTest.topWindow(screen).findViewWithTag(1).performClick(); // "right"
        ShadowLooper.idleMainLooper();
        assertEquals("right", DensityUtil.getPreferences().getString("trigger_position", null));
        // Moving to the right removes the left strip entirely rather than hiding it.
        assertNull(service.get().leftEdgeView);
        assertTrue(service.get().rightEdgeView.isAttachedToWindow());
        // Masking with RIGHT checks that both of its bits are set, whatever vertical gravity is
        // combined with it.
        assertEquals(Gravity.RIGHT, service.get().rightEdgeView.layoutParams.gravity & Gravity.RIGHT);
    }

    @Test
    public void themeIconPackIsStoredAndUsed() throws Exception {
        // A resolve entry for a fake icon-pack package; only the resolve info is registered, and
        // no package is installed.
        ResolveInfo pack = new ResolveInfo();
        pack.activityInfo = new ActivityInfo();
        pack.activityInfo.packageName = "com.example.iconpack";
        pack.activityInfo.name = "Pack";
        ThemeActivity screen = open(ThemeActivity.class);
        // Registered for the theme action after the screen opens and before the row is tapped.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), pack);
        tap(screen, "iconpack");
        pick(screen, 1); // after "default"
        assertEquals("com.example.iconpack", DensityUtil.getPreferences().getString("iconpack", null));
        // The IconLoader singleton holds the new package at once.
        assertEquals("com.example.iconpack", IconLoader.getInstance().iconPackPackage);
        // the pack is gone (uninstalled): apps keep their own icons
        Drawable own = new ColorDrawable(Color.RED);
        // The app's own icon is a plain red drawable, so the test can tell it apart from anything
        // a pack would give.
        shadowOf(screen.getPackageManager()).setApplicationIcon(screen.getPackageName(), own);
        ImageView icon = new ImageView(screen);
        IconLoader.getInstance().loadIcon(icon, screen.getPackageName(), null);
        // The check is polled because the drawable may arrive after background work, and it
        // compares identity, so it needs the exact object the package manager returns.
        waitFor(() -> icon.getDrawable() == own);
    }

    /** Taps row index of the app list the top dialog loads, then its confirm button when it has one. */
    static void pick(PreferenceActivity screen, int index) throws InterruptedException {
        View dialog = MainActivityTest.topWindow(screen);
        // Rows carry their index as a tag; waiting covers lists that fill in after the dialog
        // opens.
        waitFor(() -> dialog.findViewWithTag(index) != null);
        dialog.findViewWithTag(index).performClick();
        // The confirm button is pressed only while it is shown and the dialog is still attached,
        // because the tap may already have closed the dialog.
        if (dialog.findViewById(R.id.negative).getVisibility() == View.VISIBLE && dialog.isAttachedToWindow()) {
            dialog.findViewById(R.id.negative).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Pro keys stay dimmed and answer notifyInactive; the blacklist picker (past the gate) saves and reloads. */
    @Test
    public void advanceBlacklistBehindGate() throws Exception {
        AdvanceActivity screen = open(AdvanceActivity.class);
        TextPreference blacklist = (TextPreference) screen.findPreference("blacklist");
        // Without activation the preference is inactive.
        assertFalse(blacklist.active);
        // The tapped row is dimmed to 0.4 alpha, checked to within 0.01.
        assertEquals(0.4f, tap(screen, "blacklist").getAlpha(), 0.01f);
        assertEquals(screen.getString(R.string.feature_needs_activation), ShadowToast.getTextOfLatestToast());

        // Calling the click handler directly gets past the activation check.
        screen.onPreferenceClick(blacklist);
        pick(screen, 1); // this app, the launcher's only one
        Set<String> self = Collections.singleton(screen.getPackageName());
        // The selection is stored through StringSetStore under the preference's key.
        assertEquals(self, new StringSetStore().load("blacklist"));
        // The running service's event handler has the new set without a restart.
        assertEquals(self, service.get().eventHandler.blacklist);
    }

    /** Whitelist and keywords (past the gate) are saved; an eye-protection colour above alpha 200 is refused. */
    @Test
    public void extendWhitelistKeywordsAndEyeColour() throws Exception {
        ExtendActivity screen = open(ExtendActivity.class);
        for (String key : screen.getPreferenceKeys()) {
            // The key is the assertion message, so a failure names the row that is active.
            assertFalse(key, ((TextPreference) screen.findPreference(key)).active);
        }
        screen.onPreferenceClick(screen.findPreference("notification_whitelist"));
        pick(screen, 1);
        assertEquals(Collections.singleton(screen.getPackageName()), new StringSetStore().load("notification_whitelist"));

        screen.onPreferenceClick(screen.autoJumpPref);
        View dialog = MainActivityTest.topWindow(screen);
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.title).getParent()).getChildAt(1)).setText("code,pay");
        // The negative button saves the typed keywords.
        dialog.findViewById(R.id.negative).performClick();
        assertEquals("code,pay", DensityUtil.getPreferences().getString("jump_keywords", null));
        // The summary ends with the saved keywords.
        assertTrue(screen.autoJumpPref.getSummary().toString().endsWith("code,pay"));

        // The alpha byte ff is 255, above 200, so the colour is refused with a toast and nothing
        // is stored.
        colour(screen, "ff00ff00");
        assertEquals(screen.getString(R.string.make_sure_alpha_val_below_200), ShadowToast.getTextOfLatestToast());
        assertFalse(DensityUtil.getPreferences().contains("eye_protection_color"));
        // The alpha byte 33 is 51, within the limit, and the whole ARGB value is stored as one
        // int.
        colour(screen, "3300ff00");
        assertEquals(0x3300ff00, DensityUtil.getPreferences().getInt("eye_protection_color", 0));
    }

    /** The colour row's picker, given a colour code and OK. */
    static void colour(ExtendActivity screen, String code) {
        // The picker dialog belongs to the preference, and tapping the row opens it.
        ColorPreference colour = (ColorPreference) screen.findPreference("eye_protection_color");
        tap(screen, "eye_protection_color");
        // The code is typed as eight hex digits, alpha first.
        colour.colorDialog.hexInput.setText(code);
        // thirdButton is the dialog's OK.
        colour.colorDialog.thirdButton.performClick();
        ShadowLooper.idleMainLooper();
    }
}
