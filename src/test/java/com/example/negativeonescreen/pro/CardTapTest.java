/*
 * Robolectric tests that start MainService, place cards by type code on its first page, tap them,
 * and check what the tap produced: the Intent started, the latest toast, a system setting or
 * service state, or the overlay windows. A fresh service is created before each test. Helpers
 * chain together: place adds a card through the page's onAction, tap clicks and drains the main
 * looper before taking the next started activity, and await polls while letting worker results
 * reach the main thread. Tests that swap the shared executor or SDK_INT restore them in finally.
 */
package com.example.negativeonescreen.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.activity.screenshot.ScreenshotActivity;
import com.example.xf.negativeonescreen.pro.service.MainService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** Each card on the running panel does what it shows when tapped. */
@RunWith(RobolectricTestRunner.class)
public class CardTapTest {
    /**
     * The application context; Robolectric records started activities and toasts on it, and tap
     * reads them back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainService service;

    /** The service as the system starts it, once its workspace (the default page) is loaded. */
    @Before
    public void start() throws Exception {
        // create() runs onCreate. onServiceConnected is called directly, as the system does once
        // the accessibility service is bound.
        service = Robolectric.buildService(MainService.class).create().get();
        service.onServiceConnected();
        // Pages are filled in asynchronously, so the test waits for them before any card is
        // placed.
        await(() -> service.pages != null);
    }

    private static void idle() {
        // Runs every task due on the main looper, including results that worker threads posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the panel's worker threads finish and their results reach the main thread. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper between checks;
        // the final assert fails the test if the condition never holds.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.call());
    }

    /** Adds the card to the first page as the tool panel's pro tools do (enabled: tested past the licence gate). */
    private <T extends CardItem> T place(T card) {
        card.enabled = true;
        // Later assertions use cardView, which is expected to be set once this call returns.
        service.pages.get(0).onAction(card);
        return card;
    }

    private CardItem place(int code) {
        return place(CardItem.create(code));
    }

    /** A shortcut picked in the tool panel's shortcut list lands on the first page. */
    private CardItem pick(ToolItem shortcut) {
        // The page is the listener, so the chosen shortcut is added to it the same way a user's
        // pick would be.
        ToolPanel tools = new ToolPanel(service.triggerView);
        tools.listener = service.pages.get(0);
        new ToolEventHandler(tools).handleEvent(shortcut);
        List<CardItem> items = service.pages.get(0).items;
        // The new card is taken to be the last one appended to the page.
        return items.get(items.size() - 1);
    }

    private Intent tap(CardItem card) {
        return tap(card.cardView);
    }

    private Intent tap(View view) {
        // performClick runs the listener synchronously, and idle flushes anything it posted.
        // getNextStartedActivity returns null when nothing was started, which several tests
        // assert, and it consumes the Intent it returns.
        view.performClick();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private <T> T system(String name) {
        return (T) service.getSystemService(name);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private List<View> windows() {
        // The shadow lists the views added through the window manager, which is how the overlay
        // tests see windows come and go.
        return ((ShadowWindowManagerImpl) Shadow.extract(system(Context.WINDOW_SERVICE))).getViews();
    }

    private static void layout(View view) {
        // The width is fixed at exactly 800 and the height is capped at 1200, so RecyclerViews lay
        // out children that tests then reach with getChildAt, and group columns get known
        // positions.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 800, view.getMeasuredHeight());
    }

    /** A local server for the feed cards: every path answers this body. */
    private static HttpServer serve(String body) throws Exception {
        // Port 0 lets the system pick a free port, which url reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            // The declared length equals the byte count, so the client reads the whole body.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void launchCardsStartWhatTheyShow() throws Exception {
        // Each code is expected to create one card type, and the cast fails the test if the
        // factory returns another type.
        ContactItem activity = (ContactItem) CardItem.create(42);
        activity.packageName = "com.example.app";
        activity.className = "com.example.app.Main";
        assertEquals("com.example.app.Main", tap(place(activity)).getComponent().getClassName());

        FileItem file = (FileItem) CardItem.create(49);
        File f = new File(app.getExternalFilesDir(null), "a.txt");
        f.createNewFile();
        file.filePath = f.getPath();
        Intent open = tap(place(file));
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());

        WebLinkItem web = (WebLinkItem) CardItem.create(59);
        web.url = "example.com";
        // A bare host gets an http scheme before the browser Intent is sent.
        assertEquals("http://example.com", tap(place(web)).getDataString());

        PhoneCallItem phone = (PhoneCallItem) CardItem.create(47);
        phone.phoneNumber = "10086";
        Intent dial = tap(place(phone));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        IntentUriTile shortcut = (IntentUriTile) CardItem.create(29);
        shortcut.intentUri = new Intent("com.example.SHORTCUT").toUri(0);
        assertEquals("com.example.SHORTCUT", tap(place(shortcut)).getAction());

        // This link is picked through the ToolPanel rather than placed directly, to cover that
        // path.
        CardItem link = pick(new ToolItem(0, 25, "Android", "https://www.android.com/", app.getPackageName()));
        assertEquals("https://www.android.com/", tap(link).getDataString());

        WeChatScanTile scan = (WeChatScanTile) CardItem.create(31);
        scan.packageName = "com.tencent.mm";
        Intent wechat = tap(place(scan));
        assertEquals("com.tencent.mm.ui.LauncherUI", wechat.getComponent().getClassName());
        assertTrue(wechat.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false));

        // Codes 28 and 30 are placed by code alone, with no fields set.
        assertEquals(ScreenshotActivity.class.getName(), tap(place(28)).getComponent().getClassName());
        assertEquals(Intent.ACTION_VOICE_COMMAND, tap(place(30)).getAction());
    }

    /** A shortcut whose intent can't be read tells the user instead of failing silently. */
    @Test
    public void brokenShortcutToastsNotFound() {
        IntentUriTile shortcut = (IntentUriTile) CardItem.create(29);
        shortcut.intentUri = "#Intent;broken";
        // An unparsable URI starts nothing and shows the not-found toast instead.
        assertNull(tap(place(shortcut)));
        assertEquals(app.getString(R.string.toast_activity_not_found), toast());
    }

    /** Without root (pref root_mode off) the shell cards open the system page or ask for root; no su runs. */
    @Test
    public void shellCardsWithoutRootOpenSettingsOrAskForRoot() {
        // Codes 1, 13 and 16 each open the matching system settings page.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, tap(place(1)).getAction());
        assertEquals(Settings.ACTION_NFC_SETTINGS, tap(place(13)).getAction());
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, tap(place(16)).getAction());

        assertNull(tap(pick(new ToolItem(0, 24, "Lock", "input keyevent 26", app.getPackageName()))));
        assertEquals(app.getString(R.string.ask_for_root_authorization), toast());

        // Clears the earlier toast, so the next assertion can only pass on a new one.
        ShadowToast.reset();
        ExternalLinkItem shell = (ExternalLinkItem) CardItem.create(56);
        shell.command = "input keyevent 26";
        assertNull(tap(place(shell)));
        assertEquals(app.getString(R.string.ask_for_root_authorization), toast());
    }

    @Test
    public void settingTogglesNeedWriteSettingsThenSwitch() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        AppOpsManager ops = system(Context.APP_OPS_SERVICE);
        // With write settings denied, the card opens the permission page instead of changing the
        // setting.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, tap(place(2)).getAction());
        // Starts from manual mode (0), so the flip to 1 is visible.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        tap(place(2));
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        // Starts from rotation on (1), so the tap must turn it off.
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        tap(place(4));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void radioTogglesSwitchBluetoothAndWifi() throws Exception {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(false);
        tap(place(3));
        // The adapter's state may change after the tap returns, so the test waits for it.
        await(() -> bluetooth.isEnabled());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        tap(place(18));
        await(() -> !wifi.isWifiEnabled());
    }

    /** Runs the tap as on a phone of that Android version. */
    private Intent tapOn(int sdk, CardItem card) {
        int real = Build.VERSION.SDK_INT;
        // SDK_INT is a static field; the finally block puts the real value back for later code and
        // tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            return tap(card);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", real);
        }
    }

    @Test
    public void ringerTogglesNeedPolicyAccessThenSwitch() {
        AudioManager audio = system(Context.AUDIO_SERVICE);
        // Without policy access the card opens the access page, both on M and on the runtime's own
        // SDK.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, tapOn(Build.VERSION_CODES.M, place(14)).getAction());
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, tap(place(14)).getAction());
        // After access is granted, the same card toggles silent and normal, and its tint follows
        // the state.
        shadowOf((NotificationManager) system(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        ToggleShortcut silent = (ToggleShortcut) place(14);
        tap(silent);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(silent.activeColor, silent.imageView.getBackgroundTintList().getDefaultColor());
        tap(silent);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(silent.inactiveColor, silent.imageView.getBackgroundTintList().getDefaultColor());
        // A new code 17 card, tapped from normal mode, switches to vibrate.
        tap(place(17));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void torchToggleSwitchesTheFlash() throws Exception {
        CameraManager camera = system(Context.CAMERA_SERVICE);
        // Registers camera "0" so the torch has a camera id to switch.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        CardItem torch = place(15);
        tap(torch);
        assertTrue(shadowOf(camera).getTorchMode("0"));
        tap(torch);
        assertFalse(shadowOf(camera).getTorchMode("0"));

        // before M: the tile holds the camera in torch mode while the light is on
        ToggleShortcut old = (ToggleShortcut) place(15);
        // Runs the tap as on an SDK before M, which takes the FlashlightTile's own camera path.
        tapOn(Build.VERSION_CODES.LOLLIPOP_MR1, old);
        assertEquals(old.activeColor, old.imageView.getBackgroundTintList().getDefaultColor());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, ((FlashlightTile) old).camera.getParameters().getFlashMode());
        tapOn(Build.VERSION_CODES.LOLLIPOP_MR1, old);
        assertEquals(old.inactiveColor, old.imageView.getBackgroundTintList().getDefaultColor());
    }

    /** Eye filter, keep screen on, portrait lock, landscape and fullscreen each hold a window; the last one off removes it. */
    @Test
    public void overlayTogglesAddAndRemoveTheirWindows() {
        CardItem eye = place(5);
        tap(eye);
        // The eye filter overlay must share the trigger view's window type.
        assertTrue(windows().contains(service.eyeProtectionView));
        assertEquals(service.triggerView.layoutParams.type, service.eyeProtectionView.layoutParams.type);
        tap(eye);
        // A second tap removes the overlay and clears the field.
        assertNull(service.eyeProtectionView);

        CardItem keepOn = place(11);
        tap(keepOn);
        // Codes 11, 10, 9 and 6 all act on this single keeper view.
        ScreenKeeperView keeper = service.screenState;
        assertTrue(keeper.getKeepScreenOn());
        assertTrue(windows().contains(keeper));
        tap(place(10));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, keeper.layoutParams.screenOrientation);
        CardItem landscape = place(9);
        tap(landscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, keeper.layoutParams.screenOrientation);
        CardItem fullscreen = place(6);
        tap(fullscreen);
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN, keeper.getSystemUiVisibility());
        // Fullscreen clears FLAG_NOT_FOCUSABLE on the keeper window.
        assertEquals(0, keeper.layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        tap(keepOn);
        tap(landscape);
        // While fullscreen is still on, the keeper stays, and it is the same view.
        assertSame(keeper, service.screenState);
        tap(fullscreen);
        assertNull(service.screenState);
        assertFalse(windows().contains(keeper));
    }

    @Test
    public void lockScreenTileLocksThroughAccessibilityOrExplains() {
        CardItem lock = place(12);
        // Before MainService is enabled as an accessibility service, the tap only shows the
        // explanation toast.
        tap(lock);
        assertEquals(app.getString(R.string.lockscreen_no_permission_p), toast());
        // Listing MainService among the enabled accessibility services makes the next tap lock the
        // screen through a global action.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, MainService.class).flattenToString());
        tap(lock);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN),
                shadowOf(service).getGlobalActionsPerformed());
    }

    /** Volume keys step the music stream; media tiles send the key their icon shows (07 #3: 20 = previous). */
    @Test
    public void audioTilesStepVolumeAndSendMediaKeys() {
        AudioManager audio = system(Context.AUDIO_SERVICE);
        // Volume starts at 5: one step up gives 6, and two steps down give 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        tap(place(19));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tap(place(23));
        tap(place(23));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        ImageTextItem previous = (ImageTextItem) place(20);
        assertEquals(R.drawable.holo_icon_play_backward, shadowOf(previous.imageView.getDrawable()).getCreatedFromResId());
        tap(previous);
        ImageTextItem next = (ImageTextItem) place(21);
        assertEquals(R.drawable.holo_icon_play_forward, shadowOf(next.imageView.getDrawable()).getCreatedFromResId());
        tap(next);
        tap(place(22));
        List<Integer> keys = new ArrayList<>();
        for (KeyEvent key : shadowOf(audio).getDispatchedMediaKeyEvents()) {
            // Key code * 10 + action encodes each event, with ACTION_DOWN as 0 and ACTION_UP as 1,
            // so each tile must send a down/up pair in tap order.
            keys.add(key.getKeyCode() * 10 + key.getAction());
        }
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PREVIOUS * 10, KeyEvent.KEYCODE_MEDIA_PREVIOUS * 10 + 1,
                KeyEvent.KEYCODE_MEDIA_NEXT * 10, KeyEvent.KEYCODE_MEDIA_NEXT * 10 + 1,
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE * 10, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE * 10 + 1), keys);
    }

    @Test
    public void batteryCardShowsLevelDetailsAndOpensUsage() {
        BatteryManager battery = system(Context.BATTERY_SERVICE);
        // Capacity 42 is expected to show as "42%".
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        BatteryItem card = (BatteryItem) place(45);
        assertEquals("42%", card.batteryView.text);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, tap(card).getAction());

        // The sticky broadcast supplies the level and charging status that the long-press details
        // list shows.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        card.batteryView.performLongClick();
        idle();
        // The details popup is the last window added.
        RecyclerView details = windows().get(windows().size() - 1).findViewById(R.id.config_detail_list);
        String[] lines = ((OptionListAdapter) details.getAdapter()).labels;
        assertEquals(String.format(app.getString(R.string.battery_level), 42), lines[0]);
        assertEquals(app.getString(R.string.battery_status_charging), lines[1]);
    }

    /** Recently used launchable apps, newest first, this app left out; a tap launches one. */
    @Test
    public void recentAppsCardListsAndLaunchesRecentApps() throws Exception {
        long now = System.currentTimeMillis();
        UsageStatsManager usage = system(Context.USAGE_STATS_SERVICE);
        // The three packages get last-used times of now-1000, now-999 and now-998. This app is
        // left out, so 2 rows remain, and the newest is com.example.new.
        String[] packages = {"com.example.old", "com.example.new", app.getPackageName()};
        for (int i = 0; i < packages.length; i++) {
            ComponentName main = new ComponentName(packages[i], packages[i] + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
            shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(packages[i]).setFirstTimeStamp(now - 100000).setLastTimeStamp(now)
                    .setLastTimeUsed(now - 1000 + i).build());
        }
        RecentAppsTile card = (RecentAppsTile) place(54);
        // The recent-apps list loads asynchronously.
        await(() -> card.adapter.getItemCount() == 2);
        layout(card.recyclerView);
        assertEquals("com.example.new", card.recentApps.get(0).packageName);
        assertEquals("com.example.new.Main", tap(card.recyclerView.getChildAt(0)).getComponent().getClassName());
    }

    /** The news card reads the RSS items of its feed (served here, not from the web); a headline opens its link. */
    @Test
    public void newsCardShowsFeedHeadlinesAndOpensThem() throws Exception {
        HttpServer server = serve("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Site</title>"
                + "<item><title>First &amp; best</title><link>http://news.example/1</link><pubDate>Mon</pubDate></item>"
                + "<item><title>Second</title><link>http://news.example/2</link></item></channel></rss>");
        ExecutorService executor = TaskExecutor.getInstance().executor;
        // A single-thread pool that points every FeedLoader at the local server before running it.
        // TaskExecutor's executor is shared, so finally puts the original back.
        TaskExecutor.getInstance().executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
            @Override
            public void execute(Runnable task) {
                if (task instanceof FeedLoader) ((FeedLoader) task).feedUrl = url(server);
                super.execute(task);
            }
        };
        try {
            NewsFeedTile card = (NewsFeedTile) place(55);
            await(() -> card.feedList.getItemCount() == 2);
            RecyclerView list = card.cardView.findViewById(R.id.recycler_view);
            layout(list);
            TextView title = list.getChildAt(0).findViewById(R.id.title);
            // The &amp; entity in the feed must be decoded for display.
            assertEquals("First & best", title.getText().toString());
            assertEquals("http://news.example/1", tap(list.getChildAt(0)).getDataString());
        } finally {
            TaskExecutor.getInstance().executor = executor;
            server.stop(0);
        }
    }

    /** The one-sentence card shows the text its source answers (served here), and a tap fetches again. */
    @Test
    public void sentenceCardShowsFetchedText() throws Exception {
        HttpServer server = serve("Hello from the source");
        try {
            TimedMessageItem card = (TimedMessageItem) CardItem.create(53);
            card.messageUrl = url(server);
            place(card);
            await(() -> "Hello from the source".equals(card.textView.getText().toString()));
            // Clearing the text means the second await can only pass after a fresh fetch triggered
            // by the tap.
            card.textView.setText(null);
            tap(card);
            await(() -> "Hello from the source".equals(card.textView.getText().toString()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pictureCardOpensThePicture() throws Exception {
        // The picture goes in the image folder under the data dir, where the card resolves
        // imageName.
        new File(DensityUtil.getDataDir() + "/image").mkdirs();
        new File(DensityUtil.getDataDir() + "/image/a.jpg").createNewFile();
        ImageItem card = (ImageItem) CardItem.create(50);
        card.imageName = "a.jpg";
        Intent open = tap(place(card));
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/jpeg", open.getType());
    }

    /** The slideshow takes the folder's pictures, loads the next one at each flip, and a tap opens the one shown. */
    @Test
    public void slideshowFlipsThroughFolderPicturesAndOpensTheShownOne() throws Exception {
        File folder = new File(app.getExternalFilesDir(null), "pictures");
        folder.mkdirs();
        // notes.txt is not a picture, so only 2 paths are expected.
        for (String name : new String[]{"a.png", "b.jpg", "notes.txt"}) {
            new FileOutputStream(new File(folder, name)).close();
        }
        ImagePagerScreen card = (ImagePagerScreen) CardItem.create(51);
        card.folderPath = folder.getPath();
        place(card);
        assertEquals(2, card.imagePaths.size());
        for (int i = 0; i < 2; i++) {
            ((ScrollingWallpaperView) card.slidingContainer.getChildAt(card.slidingContainer.currentIndex)).scrollAnimator.end();
            card.slidingContainer.animator.end();
        }
        String shown = (String) card.slidingContainer.getChildAt(card.slidingContainer.currentIndex).getTag();
        assertTrue(card.imagePaths.contains(shown));
        card.onStop();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap on the sliding container.
        card.slidingContainer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.slidingContainer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The opened Intent must point at the file of the picture that was shown.
        assertEquals(new File(shown).getName(), open.getData().getLastPathSegment());
    }

    /** A bound widget id shows the widget; a lost one shows a placeholder that binds again on a tap. */
    @Test
    public void widgetCardShowsBoundWidgetOrRebindsPlaceholder() {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app.getPackageName(), "Clock");
        info.minHeight = 100;
        AppWidgetManager widgets = AppWidgetManager.getInstance(service);
        shadowOf(widgets).addInstalledProvider(info);
        // Allowed to bind, so binding succeeds without a permission prompt.
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        AppWidgetItem bound = (AppWidgetItem) CardItem.create(44);
        bound.appWidgetId = 7;
        shadowOf(widgets).bindAppWidgetId(bound.appWidgetId, info.provider);
        // the system host fills the view with the widget's own views; Robolectric's leaves it empty
        ((ScaledWidgetHostView) place(bound).cardView).updateAppWidget(new RemoteViews(app.getPackageName(), R.layout.grid_item_launcher));

        // A card with no widget id and no component shows the select-widget label.
        AppWidgetItem select = (AppWidgetItem) place(44);
        assertEquals(app.getString(R.string.card_item_select_widget), select.loader.labelView.getText().toString());

        AppWidgetItem missing = (AppWidgetItem) CardItem.create(44);
        // Names a provider that is not installed, so a tap can only show the not-found toast.
        missing.componentName = "com.example.gone/.Clock";
        place(missing);
        tap(missing);
        assertEquals(app.getString(R.string.toast_activity_not_found), toast());

        AppWidgetItem lost = (AppWidgetItem) CardItem.create(44);
        lost.componentName = info.provider.flattenToString();
        View placeholder = place(lost).cardView;
        // The host hands out id 8 next. The tap binds it and swaps the placeholder for a host view
        // in the same container.
        shadowOf(service.widgetHost).setAppWidgetIdToAllocate(8);
        lost.cardView.performClick();
        assertTrue(lost.cardView instanceof ScaledWidgetHostView);
        assertSame(service.pages.get(0).container, lost.cardView.getParent());
        assertNull(placeholder.getParent());
        assertEquals(info.provider, AppWidgetManager.getInstance(service).getAppWidgetInfo(lost.appWidgetId).provider);
    }

    /** A group lays its cards out in its columns, and each card in it keeps its own tap. */
    @Test
    public void groupShowsChildrenInColumnsAndPassesTaps() {
        ItemGroup group = (ItemGroup) CardItem.create(48);
        // With 2 columns at a width of 800, the second child starts at 400 and the third wraps to
        // a new row at left 0.
        group.columns = 2;
        group.children = new ArrayList<>();
        for (String url : new String[]{"a.example", "b.example", "c.example"}) {
            WebLinkItem link = (WebLinkItem) CardItem.create(59);
            link.url = url;
            group.children.add(link);
        }
        place(group);
        layout(group.container);
        View second = group.children.get(1).cardView;
        View third = group.children.get(2).cardView;
        assertEquals(400, second.getLeft());
        assertEquals(0, third.getLeft());
        assertTrue(third.getTop() > 0);
        // A tap on a child runs that child's own link rather than a group action.
        assertEquals("http://b.example", tap(second).getDataString());
    }
}
