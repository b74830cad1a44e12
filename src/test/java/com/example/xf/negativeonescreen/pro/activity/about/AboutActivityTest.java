/*
 * Robolectric tests of the About screen. Before each test the secure ANDROID_ID setting gets a
 * fixed value and AboutActivity is built through its full lifecycle, so the device-ID row has a
 * known value to compare against. One test reads the version and state line, then copies the ID
 * through its dialog to the clipboard. The other taps the advanced-version row and checks how a
 * refused licence check leaves the screen. Both tests click preference rows through the shared tap
 * helper.
 */
package com.example.xf.negativeonescreen.pro.activity.about;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.R;
import com.example.xf.negativeonescreen.pro.activity.MainActivityTest;
import com.example.xf.negativeonescreen.pro.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * Fixed ID; the dialog message and the copied clip are both compared with it.
     */
    static final String ID = "9774d56d682e549c";
    AboutActivity about;

    @Before
    public void open() {
        // Runs before the activity is built, so the ID is already in place when the screen reads
        // it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ID);
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    static void tap(AboutActivity about, String key) {
        // Builds a fresh row view for the keyed preference against the activity's list and clicks
        // that view directly, with no list layout.
        about.findPreference(key).getView(null, about.getListView()).performClick();
    }

    /** The screen shows the version and "not activated"; the device-ID row shows this device's ID, which Copy copies. */
    @Test
    public void showsVersionStateAndDeviceId() {
        assertEquals("V 1.0", about.versionView.getText().toString());
        // Red text plus the strike-through paint bit marks the state; the mask test checks only
        // that one flag.
        assertEquals(Color.RED, about.activationView.getCurrentTextColor());
        assertTrue((about.activationView.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        tap(about, "device_id");
        // The ID dialog is its own window, so it is fetched as the top window and not searched for
        // in the activity's views.
        View dialog = MainActivityTest.topWindow(about);
        assertEquals(ID, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positive).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ID, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The licence server refuses: the loading dialog closes, the guide page opens, the state line stays "Activated" struck through. */
    @Test
    public void activationCheckEndsRefused() {
        tap(about, "advance_version");
        // The loading dialog counts as closed when its root view is no longer among the window
        // manager's views.
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(about.getWindowManager())).getViews().contains(about.activationDialog.rootLayout));
        Intent guide = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), guide.getComponent().getClassName());
        // Only the scheme is checked, so the guide address can change without breaking the test.
        assertTrue(guide.getAction().startsWith("https://"));
        assertFalse(DensityUtil.isActivated());
        assertEquals(Color.RED, about.activationView.getCurrentTextColor());
        assertEquals(about.getString(R.string.activated), about.activationView.getText().toString());
        assertTrue((about.activationView.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }
}
