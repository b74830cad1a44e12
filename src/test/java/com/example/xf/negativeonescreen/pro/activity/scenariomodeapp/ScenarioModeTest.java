/*
 * Robolectric tests of per-app volume and brightness rules. The screens write a text file under
 * the data directory's scenario_mode folder, one line per app: the package followed by
 * option-index,value pairs, where 0 pairs with volume and 1 with brightness. MainService reads
 * that file and applies a line when an accessibility window-state event names its package. It
 * restores the earlier values when another app comes to the front. Helpers install fake launchable
 * apps, write the file directly, read and set the music volume and system brightness, and feed the
 * service foreground events.
 */
package com.example.xf.negativeonescreen.pro.activity.scenariomodeapp;

import static com.example.xf.negativeonescreen.pro.activity.config.ConfigActivityTest.await;
import static com.example.xf.negativeonescreen.pro.activity.config.ConfigActivityTest.find;
import static com.example.xf.negativeonescreen.pro.activity.config.ConfigActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.FileUtils;
import com.example.negativeonescreen.pro.R;
import com.example.xf.negativeonescreen.pro.activity.ExtendActivity;
import com.example.xf.negativeonescreen.pro.activity.scenariomodeconfig.ScenarioModeConfigActivity;
import com.example.xf.negativeonescreen.pro.service.MainService;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

// Scenario mode (issue 11): per-app volume and brightness rules, made on the screens ExtendActivity opens and
// applied by MainService. Pro-only: the tests start past the licence check (the preference's intent, the reload).
@RunWith(RobolectricTestRunner.class)
public class ScenarioModeTest {

    // a finger drawn left to right across the row that shows the text
    static void swipe(RecyclerView list, String text) {
        View row = find(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        // The gesture runs along the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x=1, then ten moves 20 ms apart at each tenth of the width, then up at the full
        // width at 220 ms; with a 1000 px list the moves land at 100, 200, ..., 1000.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, list.getWidth(), y, 0));
        // Advances looper time by 2 s so the swipe animation and the row removal finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The label is set on the application as well as on the launcher activity, so both the app
        // list and the picker can show it.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    static void store(String lines) {
        // The same path the service and the screens read and write.
        String path = DensityUtil.getDataDir() + "/scenario_mode/scenario_mode";
        new File(path).getParentFile().mkdirs();
        new FileUtils().writeText(path, lines);
    }

    static AudioManager audio() {
        return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    static int volume() {
        return audio().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    static int brightness() {
        // Returns -1 when brightness has never been set.
        return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    /**
     * Sets the baseline values that new rules start from and that the service later restores.
     */
    static void setNow(int volume, int brightness) {
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    static MainService startService() {
        MainService service = Robolectric.buildService(MainService.class).create().get();
        service.onServiceConnected();
        // The feature is switched on after the service connects.
        DensityUtil.getEditor().putBoolean("scenario_mode", true).commit();
        return service;
    }

    static void front(MainService service, String pkg) {
        // A window-state change naming a package stands for that app coming to the front.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void rulesMadeOnTheScreensAreSavedAndTheServiceReloadsThem() throws Exception {
        install("com.foo", "Foo");
        setNow(5, 100);
        MainService service = startService();
        ExtendActivity extend = Robolectric.buildActivity(ExtendActivity.class).setup().get();
        tap(extend.getListView(), "Scenario mode");
        // Without activation the row starts nothing and shows a notice instead.
        assertNull(shadowOf(extend).getNextStartedActivity());
        assertEquals(extend.getString(R.string.feature_needs_activation), ShadowToast.getTextOfLatestToast());
        // past the licence check the row starts its intent
        Intent open = extend.findPreference("scenario_mode").getIntent();
        ScenarioModeAppActivity apps = Robolectric.buildActivity(ScenarioModeAppActivity.class, open).setup().get();
        // The app list loads asynchronously and hides loadingBar when it is done.
        await(() -> apps.loadingBar.getVisibility() == View.GONE);
        apps.findViewById(R.id.add).performClick();
        await(() -> find(apps.appPickerDialog.rootLayout, "Foo") != null);
        tap(apps.appPickerDialog.rootLayout, "Foo");
        await(() -> find(apps.recyclerView, "Foo") != null);
        tap(apps.recyclerView, "Foo");
        Intent edit = shadowOf(apps).getNextStartedActivityForResult().intent;

        ScenarioModeConfigActivity rules = Robolectric.buildActivity(ScenarioModeConfigActivity.class, edit).setup().get();
        String[] options = rules.getResources().getStringArray(R.array.scenario_mode_options);
        assertTrue(find(rules.recyclerView, "Foo") != null);
        // Adds one rule per option, each chosen by its text in the options dialog.
        for (String option : options) {
            rules.findViewById(R.id.add).performClick();
            tap(rules.optionsDialog.rootLayout, option);
        }
        // each new rule starts at the current value
        assertTrue(find(rules.recyclerView, "5") != null && find(rules.recyclerView, "100") != null);
        tap(rules.recyclerView, options[0]);
        SeekBar slider = rules.valuePicker.rootLayout.findViewById(R.id.seekbar);
        assertEquals(audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC), slider.getMax());
        // setProgress alone does not end a drag, so the stop-tracking callback is called by hand
        // to commit 9.
        slider.setProgress(9);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(rules.recyclerView, "9") != null);
        // Swiping the brightness rule away removes it from the list.
        swipe(rules.recyclerView, options[1]);
        assertNull(find(rules.recyclerView, options[1]));
        // back: on Android onBackPressed ends in finish(); Robolectric's shadow skips the override, so call it
        rules.finish();
        ShadowActivity back = shadowOf(rules);
        shadowOf(apps).receiveResult(edit, back.getResultCode(), back.getResultIntent());

        apps.finish();
        // Finishing the app list saves: com.foo keeps only volume rule 0 with 9, because the
        // brightness pair was swiped away.
        assertEquals("com.foo,0,9\n", new FileUtils().readText(DensityUtil.getDataDir() + "/scenario_mode/scenario_mode"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(apps.getString(R.string.successfully_saved), ShadowToast.getTextOfLatestToast());
        // Only volume changes; brightness stays at its baseline of 100.
        front(service, "com.foo");
        assertEquals(9, volume());
        assertEquals(100, brightness());
    }

    @Test
    public void anUninstalledAppDoesNotStopTheListFromLoading() throws Exception {
        install("com.bar", "Bar");
        // com.gone has no installed package; the list must still load and show Bar.
        store("com.gone,0,1\ncom.bar,0,2\n");
        ScenarioModeAppActivity apps = Robolectric.buildActivity(ScenarioModeAppActivity.class, new Intent("1")).setup().get();
        await(() -> apps.loadingBar.getVisibility() == View.GONE);
        assertTrue(find(apps.recyclerView, "Bar") != null);
    }

    @Test
    public void theServiceRestoresTheValuesFoundBeforeEachRuleApp() {
        setNow(5, 100);
        store("com.foo,0,9,1,200\ncom.bar,0,2\n");
        MainService service = startService();
        // com.foo sets 9 and 200; the other app then brings back the 5 and 100 found before.
        front(service, "com.foo");
        assertEquals(9, volume());
        assertEquals(200, brightness());
        front(service, "com.other");
        assertEquals(5, volume());
        assertEquals(100, brightness());
        // The user changes the volume to 7 between rule apps; switching away from com.bar restores
        // 7, the value found just before it, not the first baseline of 5.
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        front(service, "com.bar");
        assertEquals(2, volume());
        front(service, "com.other");
        assertEquals(7, volume());
    }
}
