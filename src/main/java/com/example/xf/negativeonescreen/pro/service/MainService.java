/*
 * Runs as an accessibility service that owns the floating overlays of the negative-one screen: the
 * sliding page layout, the edge touch strips or a floating ball that open it, and the optional
 * screen-keeper and eye-protection overlays. onCreate reads preferences into a ViewState that it
 * shares with the layout, builds the trigger views, attaches everything with one window type and
 * starts a ConfigLoader on the task executor. After that, onSharedPreferenceChanged sends each
 * changed key to the matching view, to the ball controller or to the ServiceConfig. Accessibility
 * events also feed that ServiceConfig: notifications become toasts or queued ActionItems, and app
 * switches drive scenario rules and blacklist-based turning on and off of the overlays.
 * removeOverlays and addOverlays are used as a pair whenever the window type or the set of trigger
 * views changes.
 */
package com.example.xf.negativeonescreen.pro.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetHost;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.example.negativeonescreen.pro.Animation;
import com.example.negativeonescreen.pro.BaseCardPager;
import com.example.negativeonescreen.pro.CellPosition;
import com.example.negativeonescreen.pro.ActionItem;
import com.example.negativeonescreen.pro.ConfigLoader;
import com.example.negativeonescreen.pro.CubeInTransformer;
import com.example.negativeonescreen.pro.CubeRightTransformer;
import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.DepthFadeTransformer;
import com.example.negativeonescreen.pro.EdgeTouchView;
import com.example.negativeonescreen.pro.EyeProtectionView;
import com.example.negativeonescreen.pro.FadeTransformer;
import com.example.negativeonescreen.pro.FlipLeftTransformer;
import com.example.negativeonescreen.pro.FlipRightTransformer;
import com.example.negativeonescreen.pro.FloatBallHost;
import com.example.negativeonescreen.pro.FloatingBallController;
import com.example.negativeonescreen.pro.FloatingIconController;
import com.example.negativeonescreen.pro.NotificationQueue;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.RotateTransformer;
import com.example.negativeonescreen.pro.ScaleFadeTransformer;
import com.example.negativeonescreen.pro.ScaleSlideTransformer;
import com.example.negativeonescreen.pro.ScreenKeeperView;
import com.example.negativeonescreen.pro.ServiceConfig;
import com.example.negativeonescreen.pro.SlideTransformer;
import com.example.negativeonescreen.pro.TaskExecutor;
import com.example.negativeonescreen.pro.ToastHelper;
import com.example.negativeonescreen.pro.NegativeScreenLayout;
import com.example.negativeonescreen.pro.ViewState;
import com.example.negativeonescreen.pro.WidgetHost;
import com.example.negativeonescreen.pro.ZoomOutTransformer;
import com.example.xf.negativeonescreen.pro.activity.AppWidgetResponseActivity;
import com.example.xf.negativeonescreen.pro.activity.LaunchActivity;
import com.example.xf.negativeonescreen.pro.receiver.DeviceReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainService extends AccessibilityService implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        EdgeTouchView.TouchListener,
        ConfigLoader.Listener,
        View.OnClickListener,
        NegativeScreenLayout.PageChangeListener,
        FloatBallHost {
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while the service is alive.
     */
    public static MainService instance;
    /**
     * True from onServiceConnected until onDestroy.
     */
    public static boolean connected;
    /**
     * Holds notification and app-switch state such as counters, the current foreground package and
     * the saved volume and brightness snapshot. It is replaced when the "info" preference changes,
     * which discards all of that state.
     */
    public ServiceConfig eventHandler;
    /**
     * Created in onCreate. Its layoutParams.type serves as the current overlay window type
     * whenever views are re-attached without asking DensityUtil again.
     */
    public NegativeScreenLayout triggerView;
    /**
     * Created lazily by getScreenState. While it is null, the three query methods below report
     * false instead of creating it.
     */
    public ScreenKeeperView screenState;
    public EdgeTouchView leftEdgeView;
    public EdgeTouchView rightEdgeView;
    /**
     * Non-null only when trigger_way is "suspension_ball". Otherwise the edge views are used, and
     * createEdgeViews resets all three.
     */
    public FloatingBallController suspensionBall;
    public AppWidgetHost widgetHost;
    public boolean dirty;
    /**
     * isEyeProtectionOn reports only whether this reference is set.
     */
    public EyeProtectionView eyeProtectionView;
    /**
     * The same object is assigned to triggerView.config in onCreate, so changes written here by
     * the preference handler are seen by the layout.
     */
    public ViewState config;
    public List<BaseCardPager<?>> pages;
    public int currentPage = -1;

    /**
     * Loads configuration off the main thread: a ConfigLoader in mode 1 reports back to this
     * service as its listener. It runs on create and again when the "iconpack" or "info"
     * preference changes.
     */
    public final void startBackgroundTask() {
        ConfigLoader task = new ConfigLoader();
        task.listener = this;
        task.mode = 1;
        TaskExecutor.getInstance().executor.execute(task);
    }

    /**
     * This and the next two queries read the screen-keeper flags but never create the keeper,
     * unlike getScreenState.
     */
    public boolean isOrientationLocked() {
        if (screenState == null)
            return false;
        return screenState.orientationLocked;
    }

    public boolean isHidden() {
        if (screenState == null)
            return false;
        return screenState.hideSystemUi;
    }

    public boolean isLandscape() {
        if (screenState == null)
            return false;
        return screenState.landscapeLocked;
    }

    /**
     * With true, it re-attaches the trigger views and cancels the status notification. With false,
     * it detaches only the edge views and ball, snaps the layout away if it is mid-scroll, shows a
     * toast and posts an ongoing notification that opens LaunchActivity. The blacklist and
     * landscape logic call it with false and true.
     */
    public void setForegroundMode(boolean foreground) {
        if (foreground) {
            // Reuses the layout's current window type, so toggling never changes the type.
            // addOverlays also removes and re-adds triggerView itself.
            addOverlays(triggerView.layoutParams.type);
        } else {
            removeOverlays();
        }
        if (!foreground) {
            hideTriggerView();
            ToastHelper.getInstance().show(R.string.tips_foreground_disabled);
        }
        NotificationManager nm = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (foreground) {
            nm.cancel(1);
        } else {
            // On Android O and later a notification needs a channel. Creating an existing channel
            // with the same id again is harmless, so this runs on every call.
            String CHANNEL_ID ="NegativeOneScreen";
            Notification.Builder builder;
            String title = getString(R.string.app_name);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder = new Notification.Builder(this);
            }else {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(channel);
                builder = new Notification.Builder(this, CHANNEL_ID);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT makes repeated posts reuse one
            // PendingIntent. FLAG_IMMUTABLE satisfies the mutability flag that newer Android
            // versions require.
            PendingIntent content = PendingIntent.getActivity(
                    this, 0,
                    new Intent(this, LaunchActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("action", 0),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentTitle(title)
                    .setContentText(getString(R.string.is_running))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setOngoing(true)
                    .setContentIntent(content);
            // Uses id 1, the same id cancelled in the true branch, so at most one status
            // notification exists at a time.
            nm.notify(1, builder.build());
        }
    }

    /**
     * Tries three lock methods in order: the accessibility global action, a root shell power key
     * event, then device admin lockNow. If none is available it shows a version-specific hint.
     */
    public void lockScreen() {
        boolean accessibility = DensityUtil.isAccessibilityServiceEnabled(
                MainService.class.getCanonicalName());
        // GLOBAL_ACTION_LOCK_SCREEN exists only from API 28, and it works only while this
        // accessibility service is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && accessibility) {
            performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
        } else if (DensityUtil.hasRoot()) {
            // Key code 26 is the Android power key, sent through a root shell.
            DensityUtil.runCommand("input keyevent 26");
        } else {
            DevicePolicyManager dpm = (DevicePolicyManager)
                    getSystemService(DEVICE_POLICY_SERVICE);
            ComponentName name =
                    new ComponentName(this, DeviceReceiver.class);
            // lockNow works only if DeviceReceiver has been activated as a device admin.
            if (dpm.isAdminActive(name)) {
                dpm.lockNow();
            } else {
                int res ;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    res = R.string.lockscreen_no_permission_p;
                }else {
                    res = R.string.lockscreen_no_permission;
                }
                ToastHelper.getInstance().show(res);
            }
        }
    }

    /**
     * Notifies the layout only when the side actually changes, for example from -1 to 1. pageFlags
     * is reset to 0 on every show before the layout is made visible.
     */
    public void showTriggerView(int direction) {
        NegativeScreenLayout layout = triggerView;
        if (config.currentSide != direction) {
            config.currentSide = direction;
            layout.onValueChanged(direction);
        }
        layout.pageFlags = 0;
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the overlays only when DensityUtil reports a window type different from the one in
     * use. It is called on connect, on interrupt and when "highest_level" changes.
     */
    public void reloadTriggerType() {
        int type = DensityUtil.getOverlayType();
        if (triggerView.layoutParams.type != type) {
            removeOverlays();
            addOverlays(type);
        }
    }

    /**
     * Each view is removed in its own try block. WindowManager throws for a view that is not
     * attached, so one failure does not stop the others. triggerView, the screen keeper and the
     * eye-protection overlay stay attached.
     */
    public final void removeOverlays() {
        if (suspensionBall != null) {
            try {
                suspensionBall.windowManager.removeViewImmediate(suspensionBall.ballView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (rightEdgeView != null) {
            try {
                rightEdgeView.windowManager.removeViewImmediate(rightEdgeView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (leftEdgeView != null) {
            try {
                leftEdgeView.windowManager.removeViewImmediate(leftEdgeView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-attaches everything under one window type. triggerView is removed first so that
     * attachToWindow re-adds it under the new type. On the first call from onCreate, that removal
     * throws because nothing is attached yet, and the exception is only logged.
     */
    public final void addOverlays(int type) {
        NegativeScreenLayout layout = triggerView;
        if (layout == null) {
            throw null;
        }
        try {
            layout.windowManager.removeViewImmediate(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (leftEdgeView != null) {
            leftEdgeView.attachWindow(type);
        }
        if (rightEdgeView != null) {
            rightEdgeView.attachWindow(type);
        }
        // The ball is laid out and its flags set before the type is applied and the view added. If
        // addView fails, for example because the ball is still attached, only its layout is
        // updated.
        if (suspensionBall != null) {
            suspensionBall.layoutBall();
            suspensionBall.setupFlags();
            suspensionBall.layoutParams.type = type;
            try {
                suspensionBall.windowManager.addView(suspensionBall.ballView,
                        suspensionBall.layoutParams);
            } catch (Exception e) {
                suspensionBall.updateLayout();
            }
            suspensionBall.refreshBackground();
            // Resets the ball to its idle alpha, restarts breathing through message 1 when breath
            // mode is on, and schedules the fade.
            suspensionBall.ballView.setAlpha(suspensionBall.idleAlpha);
            if (suspensionBall.breathMode) {
                suspensionBall.handler.sendEmptyMessage(1);
            }
            suspensionBall.scheduleFade();
        }

        triggerView.attachToWindow(type);

        if (screenState != null) {
            screenState.addOverlay();
        }
        // The eye-protection overlay is removed before being shown again, so it comes back under
        // the new type.
        if (eyeProtectionView != null) {
            eyeProtectionView.removeOverlay();
            eyeProtectionView.showOverlay(type);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        ServiceConfig handler = eventHandler;
        int type = event.getEventType();
        switch (type) {
            case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
                // Only notification events that carry a Notification are handled. Every event of
                // this type returns at the end of the case, handled or not.
                if (event.getParcelableData() instanceof Notification) {
                    Notification data = (Notification) event.getParcelableData();
                    // Objects.toString with a null default keeps missing extras as null, and
                    // TextUtils.isEmpty treats null as empty.
                    String title = Objects.toString(data.extras.getCharSequence(Notification.EXTRA_TITLE), null);
                    String text = Objects.toString(data.extras.getCharSequence(Notification.EXTRA_TEXT), null);
                    CharSequence tickerText = data.tickerText;

                    // Builds the message from title and text, or title and ticker, or text alone,
                    // or ticker alone. For example, title "A" with empty text and ticker "T" gives
                    // "A\nT". A notification with none of these is dropped before it is counted.
                    String message;
                    if (!TextUtils.isEmpty(title)) {
                        if (!TextUtils.isEmpty(text)) {
                            message = title + "\n" + text;
                        } else if (!TextUtils.isEmpty(tickerText)) {
                            message = title + "\n" + tickerText;
                        } else {
                            message = title;
                        }
                    } else if (!TextUtils.isEmpty(text)) {
                        message = text;
                    } else if (!TextUtils.isEmpty(tickerText)) {
                        message = tickerText.toString();
                    } else {
                        return;
                    }
                    handler.notificationCount++;
                    if (handler.autoCopyVerifyCode) {
                        // copy a verification code found in the notification to the clipboard
                        Matcher matcher = Pattern.compile("验证码.*?([0-9A-Z]{4,})").matcher(message);
                        String verifyCode = null;
                        // find takes the first match. The lazy gap stops at the earliest run of
                        // four or more digits or uppercase letters after the fixed prefix, and the
                        // greedy group takes that whole run, so "…: 48A1, …" yields "48A1".
                        // Lowercase letters never match.
                        if (matcher.find()) {
                            verifyCode = matcher.group(1);
                        }

                        if (!TextUtils.isEmpty(verifyCode)) {
                            ClipboardManager clipboard = (ClipboardManager)
                                    handler.service.
                                            getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("text", verifyCode);
                            clipboard.setPrimaryClip(clip);
                            String tips = String.format(
                                    handler.service.getString(
                                            R.string.toast_verify_code), verifyCode);
                            // The toast stays for 5000 ms so the copied code can be read.
                            ToastHelper.getInstance().show(tips, 5000);
                        }
                    }
                    CharSequence packageName = event.getPackageName();
                    // A null whitelist means every package may remind. Otherwise only listed
                    // packages do.
                    if (handler.remindEnabled && (handler.remindWhitelist ==null ||
                            handler.remindWhitelist.contains(packageName))) {
                        // Fires the contentIntent for the first keyword found in the message and
                        // then stops checking the rest. Any send failure, including a missing
                        // intent, is caught and shown as a toast.
                        int i = -1;
                        if (handler.jumpKeywords != null) {
                            while (++i < handler.jumpKeywords.length) {
                                boolean jump = message.contains(handler.jumpKeywords[i]);
                                if (jump) {
                                    try {
                                        data.contentIntent.send();
                                    } catch (Exception e) {
                                        ToastHelper.getInstance().show(e.getMessage(), 1500);
                                    }
                                    break;
                                }
                            }
                        }
                        if ("toast".equals(handler.remindWay)) {
                            // Toast time is 150 ms per character, clamped to 4000–10000 ms. For
                            // example, 20 characters gives 3000, raised to 4000; 50 gives 7500;
                            // 100 gives 15000, capped at 10000.
                            ToastHelper.getInstance().show(message, Math.max(4000, Math.min(10000, 150 * message.length())));
                        } else {
                            ActionItem item = new ActionItem();
                            item.title = title;
                            // Ticker text takes priority over the notification text for the queued
                            // item's message, while the title is kept separately.
                            if (!TextUtils.isEmpty(tickerText)) {
                                text = tickerText.toString();
                            }
                            item.message = text;
                            item.packageName = packageName == null ? null : packageName.toString();
                            item.bitmap = data.largeIcon;
                            // Notification.getLargeIcon exists only from API 23, so older devices
                            // keep only the bitmap.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                item.icon = data.getLargeIcon();
                            }
                            item.intent = data.contentIntent;
                            // Queued items use the same 150 ms per character but have only a lower
                            // bound. 100 characters gives 15000 ms, unlike the capped toast.
                            item.time = Math.max(3000, message.length() * 150);
                            // The shared queue is created on the first queued item.
                            if (NotificationQueue.instance == null) {
                                NotificationQueue.instance = new NotificationQueue();
                            }
                            NotificationQueue.instance.enqueue(item);
                        }
                    }
                }
                return;
            default:
                // Every other event type is treated as a possible app switch. Events are ignored
                // when the package is null, equal to the current foreground, the system UI, any
                // package whose name contains "inputmethod", or this app, so only real moves to
                // another app are counted.
                CharSequence packageName = event.getPackageName();
                if (packageName == null || packageName.equals(handler.foregroundPackage) ||
                        "com.android.systemui".equals(packageName) || packageName.toString().
                        contains("inputmethod") ||
                        handler.service.getPackageName().equals(packageName)) {
                    return;
                }
                handler.appSwitchCount++;
                // Entering a package that has rules saves music volume (0) and screen brightness
                // (1) once, then applies that package's rules. Entering a package without rules,
                // right after one that had rules, restores the saved values and clears them. For
                // A(rules) → B(rules) → C(none), the snapshot is taken before A, B's rules replace
                // A's, and leaving B restores the original values.
                if (handler.scenarioRules != null) {
                    ArrayList<CellPosition> actions = handler.scenarioRules.get(packageName);
                    if (actions != null) {
                        if (handler.rules == null) {
                            handler.rules = new ArrayList<>();
                            AudioManager am = (AudioManager) handler.
                                    service.getSystemService(AUDIO_SERVICE);
                            handler.rules.add(new CellPosition(
                                    0, am.getStreamVolume(AudioManager.STREAM_MUSIC)));
                            try {
                                // Settings.System.getInt throws when the brightness setting is
                                // missing. In that case only the volume entry is saved, and the
                                // error is shown as a toast.
                                int value = Settings.System.getInt(handler.service.
                                                getContentResolver(),
                                        Settings.System.SCREEN_BRIGHTNESS);
                                handler.rules.add(new CellPosition(1, value));
                            } catch (Exception e) {
                                ToastHelper.getInstance().show(e.getMessage(), 1500);
                            }
                        }
                        handler.applyRules(actions);
                    } else {
                        if (handler.scenarioRules.containsKey(handler.foregroundPackage)) {
                            handler.applyRules(handler.rules);
                            handler.rules = null;
                        }
                    }
                }
                // In landscape with auto-close on, both the blacklist handling and the
                // foregroundPackage update are skipped. The overlays stay as
                // onConfigurationChanged left them, and the next app is compared against the
                // package seen before landscape.
                if (!handler.service.config.autoCloseInLandscape || handler.service.getResources().getConfiguration().orientation !=
                        Configuration.ORIENTATION_LANDSCAPE) {
                    // Entering a blacklisted app turns the overlays off. Leaving a blacklisted app
                    // for one that is not blacklisted turns them back on. Moving between two
                    // blacklisted apps keeps them off through the first branch.
                    if (handler.blacklist != null && handler.blacklist.contains(packageName)) {
                        handler.service.setForegroundMode(false);
                    } else if (handler.blacklist != null && handler.blacklist.contains(handler.foregroundPackage)) {
                        handler.service.setForegroundMode(true);
                    }
                    handler.foregroundPackage = packageName;
                }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-measures the screen and ends any running ball animation before re-laying it out, so
        // the new position is not computed from the old screen size.
        if (suspensionBall != null) {
            suspensionBall.measureScreen();
            suspensionBall.animator.end();
            suspensionBall.layoutBall();
            suspensionBall.updateLayout();
        }
        // With auto-close on, landscape turns the overlays off. Any other orientation turns them
        // back on unless the current foreground app is blacklisted. With auto-close off, rotation
        // changes nothing here.
        if (config.autoCloseInLandscape && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setForegroundMode(false);
        } else if (config.autoCloseInLandscape) {
            boolean blacklisted = false;
            if (eventHandler.blacklist != null) {
                blacklisted = eventHandler.blacklist.contains(eventHandler.foregroundPackage);
            }
            if (!blacklisted) {
                setForegroundMode(true);
            }
        }
    }

    @Override
    public void onCreate() {
        instance = this;
        config = new ViewState();
        SharedPreferences preferences = DensityUtil.getPreferences();
        // "left", which is also the default, maps to -1. Any other stored value maps to 1, the
        // same rule the preference handler uses.
        if ("left".equals(preferences.getString("default_show_position", "left"))) {
            config.direction = -1;
        } else {
            config.direction = 1;
        }
        // Stored as a percentage and converted to a 0–255 alpha with integer arithmetic. The
        // default 20 gives 80*255/100 = 204, 0 gives 255, and 100 gives 0.
        config.maskAlpha = (100 -
                preferences.getInt("mask_alpha", 20)) * 255 / 100;
        config.scrollDuration = preferences.getInt("speed", 500);
        config.autoCloseInLandscape = preferences.getBoolean("ls_auto_close", false);
        config.coverStatusBar = preferences.getBoolean("cover_status_bar", false);
        DensityUtil.systemVibrate = preferences.getBoolean("system_vibrate", false);
        // Widget host with id 256. It must be listening to receive widget updates and is stopped
        // in onDestroy.
        widgetHost = new WidgetHost(this, this, 256);
        widgetHost.startListening();
        triggerView = new NegativeScreenLayout(this);
        triggerView.config = config;
        triggerView.pageListener = this;
        // Uses the same replacement sequence as the "animation" preference handler.
        // createAnimation returns null for "translation" or any unknown value, which leaves no
        // transformer set.
        Animation animation = createAnimation();
        if (triggerView.pageTransformer != null) {
            triggerView.applyTransforms();
        }
        triggerView.pageTransformer = animation;
        // The trigger views must exist before addOverlays, which attaches only the ones that have
        // been created.
        createEdgeViews();
        addOverlays(DensityUtil.getOverlayType());
        startBackgroundTask();
        eventHandler = new ServiceConfig(this);
        // The listener is registered after the views and eventHandler exist, because
        // onSharedPreferenceChanged uses both.
        DensityUtil.getPreferences().registerOnSharedPreferenceChangeListener(this);
        ToastHelper.getInstance().show(R.string.tips_foreground_enabled);
    }

    @Override
    public void onDestroy() {
        // Detaches the page layout first. removeOverlays does not touch it, so without this step
        // the layout window would outlive the service.
        NegativeScreenLayout layout = triggerView;
        if (layout == null) {
            throw null;
        }
        try {
            layout.windowManager.removeViewImmediate(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        removeOverlays();

        if (eyeProtectionView != null) {
            eyeProtectionView.removeOverlay();
        }
        if (screenState != null) {
            screenState.removeOverlay();
        }
        // Unregistering here stops preference callbacks from reaching views that have already been
        // removed.
        DensityUtil.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
        widgetHost.stopListening();
        instance = null;
        connected = false;
        ToastHelper.getInstance().show(R.string.tips_disabled);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onInterrupt() {
        // An interrupt only re-checks the overlay window type.
        reloadTriggerType();
    }

    @Override
    public void onServiceConnected() {
        connected = true;
        // Re-checks the overlay type once the accessibility connection exists, and re-attaches the
        // overlays only if DensityUtil now reports a different type.
        reloadTriggerType();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "highest_level":
                reloadTriggerType();
                return;
            case "animation":
                NegativeScreenLayout layout = triggerView;
                Animation animation = createAnimation();
                if (layout.pageTransformer != null) {
                    layout.applyTransforms();
                }
                layout.pageTransformer = animation;
                return;
            case "trigger_way":
            case "trigger_position":
                // The old views must be removed before createEdgeViews clears the references to
                // them. They are then rebuilt from the current preferences and attached with the
                // current window type.
                removeOverlays();
                createEdgeViews();
                addOverlays(triggerView.layoutParams.type);
                return;
            case "ls_auto_close":
                config.autoCloseInLandscape = sharedPreferences.getBoolean(key, false);
                return;
            case "system_vibrate":
                DensityUtil.systemVibrate = sharedPreferences.getBoolean(key, false);
                return;
            case "cover_status_bar":
                config.coverStatusBar = sharedPreferences.getBoolean(key, false);
                // Re-attaches the layout so that the new status-bar coverage takes effect.
                triggerView.attachToWindow(triggerView.layoutParams.type);
                return;
            case "iconpack":
                startBackgroundTask();
                return;
            case "info":
                // A fresh ServiceConfig discards counters, the tracked foreground package and any
                // saved volume and brightness snapshot, and then the configuration is reloaded.
                eventHandler = new ServiceConfig(this);
                startBackgroundTask();
                return;
            case "mask_alpha":
                config.maskAlpha = (100 -
                        sharedPreferences.getInt(key, 20)) * 255 / 100;
                return;
            case "speed":
                config.scrollDuration = sharedPreferences.getInt(key, 500);
                return;
            case "default_show_position":
                // Same mapping as in onCreate: "left" gives -1, anything else gives 1.
                int direction = -1;
                if (!"left".equals(sharedPreferences.getString(key, "left"))) {
                    direction = 1;
                }
                config.direction = direction;
                return;
            default:
                // Ball settings are first mapped from key to an action code, then applied. This
                // runs only while the ball exists. Keys that are not mapped, or that fall out of
                // the default case, go on to the edge views, eye protection and eventHandler
                // below.
                FloatingBallController controller = suspensionBall;
                if (controller != null) {
                    int action;
                    switch (key) {
                        case "sb_fade_out":
                            action = 8;
                            break;
                        case "sb_alpha":
                            action = 4;
                            break;
                        case "sb_slide_down":
                            action = 17;
                            break;
                        case "sb_slide_left":
                            action = 14;
                            break;
                        case "sb_double_click":
                            action = 13;
                            break;
                        case "sb_radius":
                            action = 3;
                            break;
                        case "sb_single_click":
                            action = 12;
                            break;
                        case "sb_wait_time":
                            action = 9;
                            break;
                        case "sb_breath_mode":
                            action = 6;
                            break;
                        case "sb_bg_path":
                            action = 2;
                            break;
                        case "sb_breath_frequency":
                            action = 7;
                            break;
                        case "vibrate":
                            action = 5;
                            break;
                        case "sb_slide_up":
                            action = 16;
                            break;
                        case "sb_self_define":
                            action = 1;
                            break;
                        case "mouse_mode":
                            action = 10;
                            break;
                        case "avoid_inputmethod":
                            action = 0;
                            break;
                        case "mouse_operation_range":
                            action = 11;
                            break;
                        case "sb_slide_right":
                            action = 15;
                            break;
                        default:
                            action = -1;
                            break;
                    }
                    switch (action) {
                        case 0:
                            // avoid_inputmethod changes the window flags, so the ball's layout is
                            // pushed again after the flags are recomputed.
                            controller.setupFlags();
                            controller.updateLayout();
                            return;
                        case 1:
                            controller.selfDefine = sharedPreferences.getBoolean(key, false);
                            controller.refreshBackground();
                            return;
                        case 2:
                            controller.bgPath = sharedPreferences.getString(key, null);
                            controller.refreshBackground();
                            return;
                        case 3:
                            // The radius changes the ball's size, so the ball is re-laid out and
                            // its window updated. The default is 45.
                            controller.radius = sharedPreferences.getInt(key, 45);
                            controller.layoutBall();
                            controller.updateLayout();
                            return;
                        case 4:
                            // The stored value is a transparency percentage: 30 gives an idle
                            // alpha of 0.7, and 0 gives a fully opaque ball.
                            controller.idleAlpha = 1f - sharedPreferences.getInt(key, 0) / 100f;
                            controller.ballView.setAlpha(controller.idleAlpha);
                            return;
                        case 5:
                            controller.vibrate = sharedPreferences.getBoolean(key, true);
                            return;
                        case 6:
                            controller.breathMode = sharedPreferences.getBoolean(key, false);
                            // Any pending breath message is cancelled and the alpha reset first.
                            // Breathing restarts only if it is enabled, and the fade is
                            // rescheduled either way.
                            controller.handler.removeMessages(1);
                            controller.ballView.setAlpha(controller.idleAlpha);
                            if (controller.breathMode) {
                                controller.handler.sendEmptyMessage(1);
                            }
                            controller.scheduleFade();
                            return;
                        case 7:
                            controller.breathFrequency = sharedPreferences.getInt(key, 2);
                            return;
                        case 8:
                            // The ball is shown first so that the new fade setting starts from a
                            // visible state.
                            controller.showBall();
                            controller.fadeOut = sharedPreferences.getBoolean(key, false);
                            controller.scheduleFade();
                            return;
                        case 9:
                            controller.showBall();
                            controller.waitTime = sharedPreferences.getInt(key, 10);
                            controller.scheduleFade();
                            return;
                        case 10:
                            controller.mouseMode = sharedPreferences.
                                    getBoolean(key, true);
                            if (controller.mouseMode) {
                                // Enabling mouse mode creates the pointer icon on the ball's
                                // context. Disabling it destroys the icon and drops the reference.
                                controller.pointerIcon = new FloatingIconController(
                                        controller.ballView.getContext());
                            } else {
                                controller.pointerIcon.destroy();
                                controller.pointerIcon = null;
                            }
                            return;
                        case 11:
                            // The range is a percentage of the shorter screen side. For example,
                            // 40 × min(1080, 2340) / 100 = 432. The value is read from
                            // DensityUtil's preferences rather than from the argument.
                            controller.operationRange = DensityUtil.
                                    getPreferences().getInt("mouse_operation_range", 40) *
                                    Math.min(controller.screenWidth, controller.screenHeight) / 100f;
                            // falls through
                        default:
                            // Reached for unmapped keys (-1) and after case 11. Only
                            // "mouse_move_speed" with an existing pointer icon is handled here;
                            // every other key breaks out to the handlers below.
                            FloatingIconController iconController = controller.pointerIcon;
                            if (iconController != null && "mouse_move_speed".equals(key)) {
                                iconController.updateSpringConfig();
                                return;
                            }
                            break;
                        case 12:
                            controller.singleClickAction = sharedPreferences.getString(key, "back");
                            return;
                        case 13:
                            controller.doubleClickAction = sharedPreferences.
                                    getString(key, "none");
                            return;
                        case 14:
                            controller.slideLeftAction = sharedPreferences.
                                    getString(key, "right_open_nos");
                            return;
                        case 15:
                            controller.slideRightAction = sharedPreferences.
                                    getString(key, "left_open_nos");
                            return;
                        case 16:
                            controller.slideUpAction = sharedPreferences.getString(key, "home");
                            return;
                        case 17:
                            controller.slideDownAction = sharedPreferences.
                                    getString(key, "notification");
                            return;
                    }
                }

                // Each existing edge view is offered the key, and a true result from these calls
                // ends the dispatch.
                boolean handled = false;
                if (leftEdgeView != null) {
                    handled = leftEdgeView.onPreferenceChanged(sharedPreferences, key);
                }
                if (rightEdgeView != null) {
                    handled = rightEdgeView.onPreferenceChanged(sharedPreferences, key);
                }
                if (handled) {
                    return;
                }
                if (eyeProtectionView != null) {
                    if ("eye_protection_color".equals(key)) {
                        // The eye-protection color is applied only while that overlay exists.
                        // Otherwise the key goes on to eventHandler.
                        eyeProtectionView.setBackgroundColor(sharedPreferences.getInt(key, 654291200));
                        return;
                    }
                }
                // Any key not handled above goes to the ServiceConfig.
                eventHandler.onPreferenceChanged(sharedPreferences, key);
        }
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        // Widget clicks use the default start unless "close_when_click_appwidget" is on and
        // AppWidgetResponseActivity is not already active. In that case every argument is passed
        // as an extra to that activity, started as a new task because a service has no task of its
        // own.
        if (!DensityUtil.getPreferences().getBoolean("close_when_click_appwidget", false) || AppWidgetResponseActivity.active) {
            super.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
        } else {
            DensityUtil.tryStartIntent(null, new Intent(this, AppWidgetResponseActivity.class).
                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
                    putExtra("intent", intent).
                    putExtra("fillInIntent", fillInIntent).putExtra("flagsMask", flagsMask).
                    putExtra("flagsValues", flagsValues).
                    putExtra("extraFlags", extraFlags).putExtra("options", options), false);
        }
    }

    /**
     * Acts only while the layout is scrolling, snapping it to the nearest page. It is used by
     * onClick and when the overlays are turned off.
     */
    public void hideTriggerView() {
        if (triggerView.isScrolling())
            triggerView.snapToNearestPage();
    }

    public boolean isScreenKeptOn() {
        // False while the keeper has not been created.
        return screenState != null && screenState.getKeepScreenOn();
    }

    public boolean isEyeProtectionOn() {
        return eyeProtectionView != null;
    }

    /**
     * Creates the keeper on first use and attaches its overlay, so callers always get an attached
     * instance.
     */
    public final ScreenKeeperView getScreenState() {
        if (screenState == null) {
            screenState = new ScreenKeeperView(this);
            screenState.addOverlay();
        }

        return screenState;
    }

    /**
     * Clears all three trigger references without detaching them, so callers must call
     * removeOverlays first. "none" leaves no trigger, "suspension_ball" creates only the ball, and
     * any other value creates edge strips.
     */
    public final void createEdgeViews() {
        suspensionBall = null;
        leftEdgeView = null;
        rightEdgeView = null;
        String triggerWay = DensityUtil.getPreferences().getString("trigger_way", "slide");
        switch (triggerWay) {
            case "none":
                return;
            case "suspension_ball":
                suspensionBall = new FloatingBallController(this, this);
                return;
            default:
                // "second_slide" and "second_click" set the double-trigger flag. Every other way,
                // including the default "slide", uses a single trigger.
                boolean doubleClick = "second_slide".equals(triggerWay) ||
                        "second_click".equals(triggerWay);
                String triggerPosition = DensityUtil.getPreferences().
                        getString("trigger_position", "left");
                switch (triggerPosition) {
                    case "bottom":
                        leftEdgeView = new EdgeTouchView(this, this, Gravity.BOTTOM, doubleClick);
                        return;
                    case "top":
                        leftEdgeView = new EdgeTouchView(this, this, Gravity.TOP, doubleClick);
                        return;
                    case "both":
                    // "both" and "left" create the left strip and fall through. The right strip is
                    // then created only for "both" or "right". An unknown position creates no
                    // strip.
                    case "left":
                        leftEdgeView = new EdgeTouchView(this, this, Gravity.LEFT, doubleClick);
                    default:
                        if (!"both".equals(triggerPosition) && !"right".equals(triggerPosition)) {
                            return;
                        }
                        rightEdgeView = new EdgeTouchView(this, this, Gravity.RIGHT, doubleClick);
                }
        }
    }

    public final Animation createAnimation() {
        // Maps the stored name to a page transformer. The default "translation" and any unlisted
        // name return null, meaning no transformer.
        switch (DensityUtil.getPreferences().getString("animation", "translation")) {
            case "page":
                return new CubeRightTransformer();
            case "down":
                return new DepthFadeTransformer();
            case "out_cube":
                return new FlipRightTransformer();
            case "in_cube":
                return new FlipLeftTransformer();
            case "scale":
                return new ZoomOutTransformer();
            case "rotation":
                return new CubeInTransformer();
            case "compress":
                return new ScaleSlideTransformer();
            case "stack":
                return new FadeTransformer();
            case "turn_table":
                return new RotateTransformer();
            case "up":
                return new SlideTransformer();
            case "stack_scale":
                return new ScaleFadeTransformer();
            default:
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        // A click on any view that uses this service as its listener hides the layout through
        // hideTriggerView.
        hideTriggerView();
    }

}
