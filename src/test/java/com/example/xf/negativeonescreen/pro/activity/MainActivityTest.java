/*
 * Checks MainActivity's header, permission footer, crash-log dialog and double-back exit under
 * Robolectric, one scenario per test. Dialogs are windows of their own, so tests find them through
 * topWindow, which walks the shadow window manager's list from the newest window, and press their
 * buttons with click, which drains the main looper afterwards. Within a test the steps run in
 * order, because a later step reads what an earlier one wrote, such as the first_open preference.
 */
package com.example.xf.negativeonescreen.pro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.*;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.FileUtils;
import com.example.negativeonescreen.pro.R;
import com.example.xf.negativeonescreen.pro.service.MainService;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The FloatingDialog window added last (dialogs are windows of their own). */
    public static View topWindow(Context context) {
        // getViews holds the root view of every window that was added and not removed, oldest
        // first.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Scans from the newest window down and returns the first one that has a message view; the
        // loop stops only on a match.
        for (int i = views.size() - 1; ; i--) {
            if (views.get(i).findViewById(R.id.message) != null) return views.get(i);
        }
    }

    static void click(View window, int id) {
        // Idling after the click runs whatever the listener posted, such as dismissing the dialog,
        // before the caller checks state.
        window.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** First run: the header tap shows the welcome dialog; "homepage" opens the video page, "OK" runs the start checks. */
    @Test
    public void headerTapWelcomesThenStartsChecks() {
        // Overlay permission is reported as granted for the whole test.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowSystemClock.advanceBy(1, TimeUnit.HOURS); // the phone has been up a while
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View header = home.findViewById(R.id.status_layout);
        // No service is running yet, so the header starts on the stopped text.
        assertEquals(home.getString(R.string.stopped), ((TextView) header.findViewById(R.id.text)).getText().toString());

        header.performClick();
        // The neutral button is "homepage"; it must start an ACTION_VIEW intent and clear
        // first_open.
        click(topWindow(home), R.id.neutral);
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        assertFalse(DensityUtil.getPreferences().getBoolean("first_open", true));

        // first_open is set back to true so the next tap meets the welcome dialog once more.
        DensityUtil.getEditor().putBoolean("first_open", true).apply();
        header.performClick();
        // The negative button is "OK": it must open the accessibility settings and show the
        // stop_service toast.
        click(topWindow(home), R.id.negative);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals(home.getString(R.string.stop_service), ShadowToast.getTextOfLatestToast());
    }

    /** With the service running the header says so, and a tap stops the service. */
    @Test
    public void headerTapStopsRunningService() {
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        // onServiceConnected is called by hand, which puts the service in the state the header
        // shows as running.
        service.get().onServiceConnected();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView text = home.findViewById(R.id.text);
        assertEquals(home.getString(R.string.running), text.getText().toString());

        home.findViewById(R.id.status_layout).performClick();
        // isStoppedBySelf is true only if the service called stopSelf, so the tap must stop it
        // from within the service.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The same text view switches back to stopped without the activity being recreated.
        assertEquals(home.getString(R.string.stopped), text.getText().toString());
        service.destroy();
    }

    /** The arrow opens the permission footer: granted rights green, missing grey; an icon opens its settings page. */
    @Test
    public void footerShowsPermissionsAndOpensSettings() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The footer panel starts collapsed.
        assertEquals(View.GONE, home.expandablePanel.getVisibility());
        home.findViewById(R.id.expand_arrow).performClick();
        assertEquals(View.VISIBLE, home.expandablePanel.getVisibility());
        // Overlay is granted above and storage is not, which gives one tint of each colour.
        assertEquals(home.getColor(R.color.green), home.overlayIcon.getImageTintList().getDefaultColor());
        assertEquals(home.getColor(R.color.grey), home.storageIcon.getImageTintList().getDefaultColor());

        home.accessibilityIcon.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    /** A crash log is shown once in a dialog whose Copy puts it on the clipboard; the file is gone after. */
    @Test
    public void crashLogShownOnceAndCopied() throws Exception {
        // The log is log.txt in the external cache dir, written before setup so that MainActivity
        // finds it when created.
        File log = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "log.txt");
        new FileUtils().writeText(log.getPath(), "boom");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup has already removed the file.
        assertFalse(log.exists());
        View dialog = topWindow(home);
        // The dialog shows a newline after "boom" although none was written.
        assertEquals("boom\n", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        click(dialog, R.id.positive);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the same text, newline included.
        assertEquals("boom\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Back once warns, back again within a second leaves. */
    @Test
    public void backTwiceExits() {
        ShadowSystemClock.advanceBy(1, TimeUnit.HOURS);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityManager am = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
        // A single fake app task gives getAppTasks an entry whose excluded-from-recents flag can
        // be checked after the exit.
        shadowOf(am).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        home.onBackPressed();
        // The first back posts a toast; idling lets it show.
        ShadowLooper.idleMainLooper();
        assertEquals(home.getString(R.string.back_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The clock is not advanced between the two presses, so the second one lands 0 ms after
        // the first, well inside the one-second window.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Leaving also marks the app's task as excluded from recents.
        assertTrue(shadowOf(am.getAppTasks().get(0)).isExcludedFromRecents());
    }
}
