/*
 * Robolectric tests of MainService, started as the system starts an accessibility service, with
 * behaviour steered through the shared preferences that DensityUtil edits. Tests observe effects
 * rather than internals where they can: windows attached through the WindowManager shadow, the
 * ongoing notification with id 1, toasts, started activities, global actions, dispatched gestures
 * and the clipboard. Gestures are built from MotionEvents sharing one down time and replayed
 * against the edge strips, the floating ball or the panel. frames() then advances the main looper
 * clock and the panel's scroller so open and close animations settle before their results are
 * checked.
 */
package com.example.xf.negativeonescreen.pro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.example.negativeonescreen.pro.AppEntry;
import com.example.negativeonescreen.pro.BlacklistCallback;
import com.example.negativeonescreen.pro.CellPosition;
import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.FloatingIconController;
import com.example.negativeonescreen.pro.NegativeScreenLayout;
import com.example.negativeonescreen.pro.NotificationQueue;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ScenarioModeStore;
import com.example.negativeonescreen.pro.WhitelistCallback;
import com.example.xf.negativeonescreen.pro.activity.LaunchActivity;
import com.example.xf.negativeonescreen.pro.receiver.DeviceReceiver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    /**
     * The test application; window, notification, clipboard and keyguard checks all go through its
     * system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set on each ACTION_DOWN and reused by the MOVE and UP that follow, so all events of one
     * gesture share a down time, as a real touch stream does.
     */
    private long downTime;

    /** Robolectric rewinds the clock for each test, but the main thread's animation clock keeps the last time read
     *  in an earlier test and hands it to a scroll started in a frame: read it once now, outside a frame. */
    @Before
    public void rewindAnimationClock() {
        AnimationUtils.currentAnimationTimeMillis();
    }

    /** As the system starts an accessibility service: create, then the connection. */
    private MainService start() {
        MainService service = Robolectric.buildService(MainService.class).create().get();
        // onServiceConnected is called by hand after create, as the system calls it; the idle then
        // runs whatever it posted to the main thread.
        service.onServiceConnected();
        idle();
        return service;
    }

    /** Started with storage granted, after the workspace has been loaded in the background. */
    private MainService startWithPages() throws InterruptedException {
        // Storage is granted first; the loop then polls up to 500 times at 10 ms (about 5 s) for
        // pages, idling each time so results posted from the background load are delivered. If
        // pages never arrive it returns with pages still null.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainService service = start();
        for (int i = 0; i < 500 && service.pages == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return service;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's frame loop: time passes and the panel's scroller advances, as each drawn frame does. */
    private static void frames(NegativeScreenLayout panel) {
        // 120 frames of 16 ms move the clock about 1.9 s, calling computeScroll after each step
        // the way a draw pass would, which is enough for the scroll animations these tests wait
        // on.
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            panel.computeScroll();
        }
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists every view added through this WindowManager and not yet removed, so
        // contains() tells whether a trigger or message window is attached.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private void touch(View view, int action, float x, float y, long t) {
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        // The event time is downTime plus the offset t, so the t values passed in are milliseconds
        // since the gesture began.
        MotionEvent e = MotionEvent.obtain(downTime, downTime + t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    private void swipe(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y, 0);
        // Five moves 10 ms apart, each a fifth further along; for x=2, dx=150 they land at 32, 62,
        // 92, 122 and 152, and the UP follows at 60 ms at 152.
        for (int i = 1; i <= 5; i++) touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 10 * i);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy, 60);
    }

    private static void pref(String key, Object value) {
        // Only Boolean and String values are handled: anything that is not a Boolean is cast to
        // String. commit() writes synchronously, and tests assert right after pref() with no idle,
        // expecting the service to have reacted already.
        if (value instanceof Boolean) DensityUtil.getEditor().putBoolean(key, (Boolean) value).commit();
        else DensityUtil.getEditor().putString(key, (String) value).commit();
    }

    private static AccessibilityEvent event(int type, String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(packageName);
        return event;
    }

    private AccessibilityEvent notification(String packageName, String title, String text, Intent open) {
        AccessibilityEvent event = event(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, packageName);
        // The content intent wraps the given Intent as an immutable activity PendingIntent;
        // assertions later compare started activities against open's data URI.
        event.setParcelableData(new Notification.Builder(app, "c").setContentTitle(title).setContentText(text)
                .setContentIntent(PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_IMMUTABLE)).build());
        return event;
    }

    private Notification running() {
        // The service's ongoing notification under id 1; null when none is posted, which the
        // blacklist and landscape tests use to check it was removed.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void startAddsPanelAndEdgeStrip() {
        MainService service = start();
        // With default preferences, the panel window and only the left edge strip are attached;
        // the panel stays GONE until opened.
        assertTrue(windows().contains(service.triggerView));
        assertTrue(windows().contains(service.leftEdgeView));
        assertNull(service.rightEdgeView);
        assertEquals(View.GONE, service.triggerView.getVisibility());
    }

    /** trigger_way / trigger_position changed while running re-create the trigger windows. */
    @Test
    public void triggerSettingsPickTheTriggerWindows() {
        MainService service = start();
        pref("trigger_position", "both");
        assertTrue(windows().contains(service.leftEdgeView));
        assertTrue(windows().contains(service.rightEdgeView));
        pref("trigger_position", "right");
        assertNull(service.leftEdgeView);
        assertTrue(windows().contains(service.rightEdgeView));
        pref("trigger_way", "suspension_ball");
        assertNull(service.rightEdgeView);
        assertTrue(windows().contains(service.suspensionBall.ballView));
        pref("trigger_way", "none");
        // With no trigger at all, the panel window is the only window left.
        assertEquals(Collections.singletonList(service.triggerView), windows());
    }

    @Test
    public void swipeOnEdgeOpensPanelWithPagesAndTapOnPageCloses() throws Exception {
        MainService service = startWithPages();
        NegativeScreenLayout panel = service.triggerView;
        // Starts at x=2 on the left strip and drags 150 px right.
        swipe(service.leftEdgeView, 2, 20, 150, 0);
        frames(panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel holds two children, the first being page 0's view, yet it settles on index 1,
        // and service.currentPage mirrors that index.
        assertEquals(2, panel.getChildCount());
        assertSame(service.pages.get(0).getOrCreateView(panel), panel.getChildAt(0));
        assertEquals(1, panel.getCurrentPage());
        assertEquals(1, service.currentPage);

        // A tap with no movement, its UP 50 ms after DOWN, at a point the inline comment places
        // below the cards.
        touch(panel, MotionEvent.ACTION_DOWN, 300, 400, 0); // a tap below the cards
        touch(panel, MotionEvent.ACTION_UP, 300, 400, 50);
        frames(panel);
        assertEquals(View.GONE, panel.getVisibility());
        // currentPage returns to -1 once the panel is closed.
        assertEquals(-1, service.currentPage);
    }

    /** second_slide: the first swipe only lights the strip, a second one within a second opens; right strip = right side. */
    @Test
    public void secondSlideOnRightStripOpensPanelFromTheRight() throws Exception {
        pref("trigger_way", "second_slide");
        pref("trigger_position", "right");
        MainService service = startWithPages();
        // Drags 150 px left from x=8 on the right strip; the panel must still be GONE after 100
        // ms, and the second identical swipe falls well inside the one-second window.
        swipe(service.rightEdgeView, 8, 20, -150, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, service.triggerView.getVisibility());
        swipe(service.rightEdgeView, 8, 20, -150, 0);
        frames(service.triggerView);
        assertEquals(View.VISIBLE, service.triggerView.getVisibility());
        // direction is 1 for a panel opened from the right, against -1 for one opened from the
        // left in the ball test.
        assertEquals(1, service.triggerView.direction);
        assertEquals(1, service.triggerView.getCurrentPage());
    }

    @Test
    public void floatingBallTapGoesBackAndFlingOpensPanel() {
        pref("trigger_way", "suspension_ball");
        MainService service = start();
        View ball = service.suspensionBall.ballView;
        assertTrue(windows().contains(ball));
        touch(ball, MotionEvent.ACTION_DOWN, 100, 300, 0);
        // DOWN and UP at the same point 50 ms apart count as a tap, which must perform exactly one
        // GLOBAL_ACTION_BACK.
        touch(ball, MotionEvent.ACTION_UP, 100, 300, 50);
        idle();
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        swipe(ball, 100, 300, 100, 0); // to the right: sb_slide_right = left_open_nos
        frames(service.triggerView);
        assertEquals(View.VISIBLE, service.triggerView.getVisibility());
        assertEquals(-1, service.triggerView.direction);
        assertEquals(1, service.triggerView.getCurrentPage());
    }

    /** Mouse mode: drag past 20 dp and hold, the pointer window appears ahead of the finger; release taps there. */
    @Test
    public void floatingBallMouseModeMovesPointerAndTapsThere() {
        pref("trigger_way", "suspension_ball");
        MainService service = start();
        View ball = service.suspensionBall.ballView;
        touch(ball, MotionEvent.ACTION_DOWN, 100, 300, 0);
        // 40 px to the right, then the finger is held with no further events for 600 ms before the
        // pointer window is checked.
        touch(ball, MotionEvent.ACTION_MOVE, 140, 300, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // held: mouse mode
        FloatingIconController pointer = service.suspensionBall.pointerIcon;
        assertTrue(windows().contains(pointer.iconView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(pointer.layoutParams.x > 140); // the pointer runs ahead of the finger
        // The pointer's y is measured from the bottom: the finger at y=300 gives screenHeight -
        // 300.
        assertEquals(service.suspensionBall.screenHeight - 300, pointer.layoutParams.y);
        // Releasing 1700 ms into the gesture must dispatch exactly one gesture and detach the
        // pointer window.
        touch(ball, MotionEvent.ACTION_UP, 140, 300, 1700);
        assertEquals(1, shadowOf(service).getGesturesDispatched().size());
        assertFalse(windows().contains(pointer.iconView));
    }

    /** Pro-only: the blacklist as AdvanceActivity's picker saves and applies it (past the gate). */
    @Test
    public void blacklistedAppHidesTriggersUntilLeft() throws Exception {
        MainService service = start();
        // The callback is given a null argument here; onSelected alone is expected to save
        // com.game as blacklisted before the window event arrives.
        new BlacklistCallback(null).onSelected(Collections.singletonList(new AppEntry("Game", "com.game")));
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.game"));
        assertFalse(windows().contains(service.leftEdgeView));
        assertEquals(app.getString(R.string.is_running),
                running().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.other"));
        assertTrue(windows().contains(service.leftEdgeView));
        assertNull(running());
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.game"));
        // Sending the content intent records an activity start; building and creating
        // LaunchActivity from that intent is what must restore the strip and clear the
        // notification.
        running().contentIntent.send(); // a tap on "running" brings the triggers back
        Robolectric.buildActivity(LaunchActivity.class, shadowOf(app).getNextStartedActivity()).create();
        assertTrue(windows().contains(service.leftEdgeView));
        assertNull(running());
    }

    @Test
    public void landscapeAutoCloseHidesTriggersInLandscape() {
        pref("ls_auto_close", true);
        MainService service = start();
        // A copy of the current configuration, so only orientation changes between the two
        // onConfigurationChanged calls.
        Configuration config = new Configuration(service.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        service.onConfigurationChanged(config);
        assertFalse(windows().contains(service.leftEdgeView));
        assertNotNull(running());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        service.onConfigurationChanged(config);
        assertTrue(windows().contains(service.leftEdgeView));
        assertNull(running());
    }

    @Test
    public void lockScreenUsesGlobalActionThenDeviceAdminThenTells() {
        MainService service = start();
        // With MainService listed as an enabled accessibility service, lockScreen must use
        // GLOBAL_ACTION_LOCK_SCREEN. With the list empty and no device admin, it must toast
        // lockscreen_no_permission_p and leave the keyguard unlocked.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + MainService.class.getName());
        service.lockScreen();
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN),
                shadowOf(service).getGlobalActionsPerformed());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        service.lockScreen();
        idle();
        assertEquals(app.getString(R.string.lockscreen_no_permission_p), ShadowToast.getTextOfLatestToast());
        assertFalse(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());

        // Once DeviceReceiver is an active admin, lockScreen must lock the keyguard without the
        // accessibility route.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, DeviceReceiver.class));
        service.lockScreen();
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    /** Pro-only: reminders for whitelisted apps, as ExtendActivity's settings apply them (past the gate). */
    @Test
    public void whitelistedNotificationIsRemindedByToastOrSideMessage() {
        MainService service = start();
        new WhitelistCallback(null).onSelected(Collections.singletonList(new AppEntry("Chat", "com.chat")));
        pref("remind_way", "toast");
        pref("notification_remind", true);
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("chat://ann"));
        // Counting toasts before the com.spam notification shows that an app outside the whitelist
        // produces none.
        int toasts = ShadowToast.shownToastCount();
        service.onAccessibilityEvent(notification("com.spam", "Ad", "buy", open));
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        service.onAccessibilityEvent(notification("com.chat", "Ann", "hello", open));
        idle();
        // The toast joins title and text with a newline.
        assertEquals("Ann\nhello", ShadowToast.getTextOfLatestToast());

        pref("remind_way", "side_message");
        service.onAccessibilityEvent(notification("com.chat", "Bob", "hi", open));
        // No idle is needed for side_message: the message window must be attached as soon as the
        // event is handled.
        View message = NotificationQueue.instance.messageView;
        assertTrue(windows().contains(message));
        assertEquals("Bob", ((TextView) message.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("hi", ((TextView) message.findViewById(R.id.tv_message)).getText().toString());
        message.performClick();
        assertEquals(open.getData(), shadowOf(app).getNextStartedActivity().getData());
        assertFalse(windows().contains(message));
    }

    /** Pro-only: a keyword opens the notification; a verification code goes to the clipboard (past the gate). */
    @Test
    public void autoJumpKeywordOpensNotificationAndVerifyCodeIsCopied() {
        MainService service = start();
        pref("remind_way", "toast");
        pref("notification_auto_jump", true);
        // Keywords are comma separated; "call me now" contains "now", so this notification must be
        // opened at once.
        pref("jump_keywords", "urgent,now");
        pref("notification_remind", true);
        pref("auto_copy_verify_code", true);
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("mail://1"));
        service.onAccessibilityEvent(notification("com.mail", "Boss", "call me now", open));
        assertEquals(open.getData(), shadowOf(app).getNextStartedActivity().getData());
        // This text contains none of the keywords, so no activity may start, but its six-digit
        // code 483921 must land on the clipboard.
        service.onAccessibilityEvent(notification("com.bank", "Bank", "您的验证码是 483921，5分钟内有效", open));
        assertNull(shadowOf(app).getNextStartedActivity());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("483921", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void animationPreferencePicksPageTransformer() {
        MainService service = start();
        // Each row pairs an animation preference value with the simple class name of the
        // transformer the panel must hold after it is saved.
        String[][] picks = {{"page", "CubeRightTransformer"}, {"down", "DepthFadeTransformer"},
                {"out_cube", "FlipRightTransformer"}, {"in_cube", "FlipLeftTransformer"},
                {"scale", "ZoomOutTransformer"}, {"rotation", "CubeInTransformer"},
                {"compress", "ScaleSlideTransformer"}, {"stack", "FadeTransformer"},
                {"turn_table", "RotateTransformer"}, {"up", "SlideTransformer"},
                {"stack_scale", "ScaleFadeTransformer"}};
        for (String[] pick : picks) {
            pref("animation", pick[0]);
            // The preference value is the assertion message, so a failure names the row that
            // broke.
            assertEquals(pick[0], pick[1], service.triggerView.pageTransformer.getClass().getSimpleName());
        }
        pref("animation", "translation");
        // "translation" leaves the panel with no page transformer at all.
        assertNull(service.triggerView.pageTransformer);
    }
}
