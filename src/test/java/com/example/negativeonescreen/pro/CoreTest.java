/*
 * Robolectric tests for the app's core plumbing: activity results and permission answers routed
 * through RequestActivity and ActivityResultHelper, the activation gate on pro switches, toasts
 * from worker threads, the panel window's type, starting intents and the app picker. Most tests
 * drive real activities or the service, then drain background and main-thread work with settle
 * before asserting. startedRequest and lastWindow pick up what the code under test launched or
 * added. The shared service instance is torn down after every test.
 */
package com.example.negativeonescreen.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.preference.Preference;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.example.xf.negativeonescreen.pro.FilePickerDialog;
import com.example.xf.negativeonescreen.pro.activity.ExtendActivity;
import com.example.xf.negativeonescreen.pro.activity.ImagePickActivity;
import com.example.xf.negativeonescreen.pro.activity.RequestActivity;
import com.example.xf.negativeonescreen.pro.activity.WebViewActivity;
import com.example.xf.negativeonescreen.pro.activity.about.AboutActivity;
import com.example.xf.negativeonescreen.pro.activity.sbsettings.SBSettingsActivity;
import com.example.xf.negativeonescreen.pro.preference.SwitchPreference;
import com.example.xf.negativeonescreen.pro.service.MainService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    @After
    public void stopService() {   // the system stops a running service; its static state goes with it
        if (MainService.instance != null) MainService.instance.onDestroy();
    }

    /**
     * Blocks until TaskExecutor's executor has run an empty task, then runs everything queued on
     * the main looper, so results that background work posts back to the main thread are in place
     * before assertions.
     */
    static void settle() throws Exception {
        TaskExecutor.getInstance().executor.submit(new Runnable() { public void run() {} }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the view most recently added through the shadowed window manager, which is how a
     * dialog or popup just shown is found; with no windows the list index is -1 and this throws.
     */
    static View lastWindow(Context c) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(c.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    /**
     * Consumes the next started intent from the application shadow, so successive calls see
     * successive launches; it asserts that the intent targets RequestActivity and brings that
     * activity up through create, start and resume with the same intent.
     */
    static RequestActivity startedRequest() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RequestActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(RequestActivity.class, i).setup().get();
    }

    /** Picking an image as the status-bar background: the picker runs through RequestActivity and its answer reaches the settings. */
    @Test
    public void pickedImageReachesCallerThroughRequestActivity() throws Exception {
        SBSettingsActivity sb = Robolectric.buildActivity(SBSettingsActivity.class).setup().get();
        Preference custom = sb.findPreference("sb_self_define");
        // The click listener is invoked directly; the chooser it opens becomes the newest window.
        custom.getOnPreferenceClickListener().onPreferenceClick(custom);
        settle();
        lastWindow(sb).findViewWithTag(1).performClick();   // "pick an image"
        RequestActivity req = startedRequest();
        // RequestActivity itself launched ImagePickActivity for a result; the caller only reaches
        // it through this intermediary.
        ShadowActivity.IntentForResult pick = shadowOf(req).getNextStartedActivityForResult();
        assertEquals(ImagePickActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Feeding the result back with a "data1" extra must store it under "sb_bg_path", finish
        // the intermediary and clear ActivityResultHelper.current.
        shadowOf(req).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data1", "bg.png"));
        assertEquals("bg.png", DensityUtil.getPreferences().getString("sb_bg_path", null));
        assertTrue(req.isFinishing());
        assertNull(ActivityResultHelper.current);
    }

    /** The file picker asks for storage through RequestActivity; once granted it lists the storage root (empty when it can't be read). */
    @Test
    public void permissionAnswerReachesCaller() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FilePickerDialog picker = new FilePickerDialog(host);
        // Storage is not granted yet, so showing the picker launches RequestActivity to ask for
        // it.
        picker.showWithGravity(host.getWindow().getDecorView(), Gravity.CENTER);
        RequestActivity req = startedRequest();
        String[] asked = shadowOf(req).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // The permission is granted in the shadow before the answer is delivered, so the picker
        // sees it as held when it reacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        assertTrue(android.os.Environment.getExternalStorageDirectory().delete());   // storage gone: nothing to list
        // the answer's listener asks for the next thing from inside its callback
        ActivityResultHelper.instance.listener = new ActivityResultHelper.PermissionResultListener() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                picker.onRequestPermissionsResult(requestCode, permissions, grantResults);
                // The picker is registered again as listener, and a new request starts while the
                // first answer is still being handled; the test then checks that the finishing
                // RequestActivity does not swallow the new one.
                ActivityResultHelper.getInstance().listener = picker;
                ActivityResultHelper.getInstance().startForResult(host, new Intent("demo.NEXT"), 1);
            }
        };
        // Delivers the grant with request code 0 for the permission that was asked.
        req.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        // The picker moves to the storage root and clears its loading state (list fully opaque,
        // bar invisible) even though the deleted directory yields nothing to list.
        assertEquals(android.os.Environment.getExternalStorageDirectory(), picker.currentDir);
        assertEquals(1f, picker.recyclerView.getAlpha(), 0);
        assertEquals(View.INVISIBLE, picker.loadingBar.getVisibility());
        assertTrue(req.isFinishing());
        // A second, live RequestActivity carries the "demo.NEXT" request started from inside the
        // callback.
        RequestActivity next = startedRequest();
        assertFalse(next.isFinishing());
        assertEquals("demo.NEXT", shadowOf(next).getNextStartedActivityForResult().intent.getAction());
    }

    /** Not activated (the licence server refuses, see AboutActivityTest): a pro switch flips back, stores nothing and says why. */
    @Test
    public void proSwitchStaysOffWithoutActivation() throws Exception {
        // visible() attaches the preference views, so the switch view exists and can be clicked.
        ExtendActivity ext = Robolectric.buildActivity(ExtendActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        SwitchPreference remind = (SwitchPreference) ext.findPreference("notification_remind");
        remind.switchView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The switch is unchecked again after the click, no preference value was written, and the
        // activation toast explains why.
        assertFalse(remind.switchView.isChecked());
        assertFalse(DensityUtil.getPreferences().getBoolean("notification_remind", false));
        assertEquals(ext.getString(R.string.feature_needs_activation), ShadowToast.getTextOfLatestToast());
    }

    /** A toast asked for from a worker thread shows, and one longer than a toast can last is shown again until its time is up. */
    @Test
    public void toastFromWorkerLastsItsDuration() throws Exception {
        // The 6000 ms toast is requested off the main thread; join ensures the request has been
        // posted before the looper is idled.
        Thread t = new Thread(new Runnable() { public void run() { ToastHelper.getInstance().show("hello", 6000); } });
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // At 4 s one toast has run out and a second one is showing, still live because 6 s have
        // not passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        // At 7 s the 6000 ms total has elapsed, so the latest toast is cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    /** With "highest level" on, the panel's window becomes an accessibility overlay once the service is connected, and leaves it when turned off. */
    @Test
    public void panelWindowTypeFollowsConnection() throws Exception {
        // The preference is committed before the service is created, so the panel starts with it
        // set.
        DensityUtil.getEditor().putBoolean("highest_level", true).commit();
        MainService s = Robolectric.buildService(MainService.class).create().get();
        // Before the service is connected the panel stays an application overlay even with the
        // preference on.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, s.triggerView.layoutParams.type);
        s.onServiceConnected();
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, s.triggerView.layoutParams.type);
        // Turning the preference off changes the live window type at once, without restarting the
        // service.
        DensityUtil.getEditor().putBoolean("highest_level", false).commit();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, s.triggerView.layoutParams.type);
    }

    /** Starting a card's target: true and a new task when something answers, false when nothing does. */
    @Test
    public void tryStartIntentTellsWhetherStarted() {
        // With activity checking on, starting an intent that nothing resolves throws in the
        // shadow, which tryStartIntent must report as false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(DensityUtil.tryStartIntent(null, new Intent("no.such.ACTION"), false));
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), ExtendActivity.class);
        assertTrue(DensityUtil.tryStartIntent(null, settings, false));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExtendActivity.class.getName(), started.getComponent().getClassName());
        // The started intent carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** The app picker groups launcher apps under their latin or pinyin initial ('#' for the rest), headers span the row, and a stored choice is found again without its class. */
    @Test
    public void appPickerGroupsAppsByInitial() throws Exception {
        // Registers three launcher entries whose labels begin with a Chinese character, a digit
        // and a latin letter, one for each kind of group.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String[] app : new String[][]{{"微信", "com.tencent.mm"}, {"2048", "game.x"}, {"alpha", "a.alpha"}}) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = app[1];
            ri.activityInfo.name = app[1] + ".Main";
            ri.activityInfo.nonLocalizedLabel = app[0];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, ri);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppPickerPage picker = new AppPickerPage(host);
        settle();
        // The stored choice has only a package name (null class), yet the matching entry is marked
        // checked (the asterisk below).
        picker.setSelectionMode(true, Collections.singletonList(new AppEntry(null, "com.tencent.mm", null)));
        StringBuilder shown = new StringBuilder();
        for (CheckableItem item : picker.items) {
            shown.append(item.label).append(item.checked ? "* " : " ");
        }
        // Headers A, N, W and # come in that order with their apps; this app's own launcher entry
        // also appears under N.
        assertEquals("A alpha N Negative One Screen Pro W 微信* # 2048 ", shown.toString());
        GridLayoutManager grid = (GridLayoutManager) picker.recyclerView.getLayoutManager();
        // Index 2 is the N header and spans 4 columns, a whole row; index 3 is an app and takes 1.
        assertEquals(4, grid.getSpanSizeLookup().getSpanSize(2));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(3));
    }
}
