/*
 * A card that shows one figure about device usage under its title, with the figure chosen by code.
 * refresh hands run to the shared executor. On the worker, run computes valueText from a system
 * service or from today's usage events, then posts itself to the main handler. On that second pass
 * run sees it is on the main thread and only writes valueText into the view. createView must run
 * before refresh, because run takes its Context from valueView.
 */
package com.example.negativeonescreen.pro;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 使用信息：一个数字及其标题。code 选择数字（IconListPopup 的九项）：
 * 32 今天打开应用次数，33 开机时长，34 可用内存，35 今天的通知数，36 可用存储，
 * 37 每次解锁的平均亮屏时长，38 今天亮屏时长，39 开机以来的流量，40 今天解锁次数。
 */
@LayoutId(32)
public class NumericTextItem extends CardItem implements Runnable {
    // usage event types (UsageEvents.Event) not in the API 28 SDK
    public static final int NOTIFICATION_INTERRUPTION = 12;
    public static final int SCREEN_INTERACTIVE = 15;
    public static final int SCREEN_NON_INTERACTIVE = 16;
    public static final int KEYGUARD_HIDDEN = 18;

    /**
     * Defaults to 32, which countToday turns into today's app launch count.
     */
    @ViewId(49)
    public int code = 32;
    public TextView valueView;
    public TextView labelView;
    /**
     * Written by the worker pass of run and read by the main-thread pass and by updateView; it is
     * null until the first refresh completes.
     */
    public String valueText;

    @Override
    public View createView(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) DensityUtil.dpToPx(10);
        layout.setPadding(pad, pad, pad, pad);
        valueView = new TextView(parent.getContext());
        valueView.setTextSize(24);
        layout.addView(valueView);
        labelView = new TextView(parent.getContext());
        labelView.setTextSize(12);
        layout.addView(labelView);
        return layout;
    }

    @Override
    public void updateView() {
        // Shows the cached figure and does not start a new read; refresh does that.
        labelView.setText(title);
        valueView.setText(valueText);
    }

    @Override
    public void refresh() {
        // Queues the work on the executor, so the usage query and the StatFs read in run stay off
        // the main thread.
        TaskExecutor.getInstance().executor.execute(this);
    }

    @Override
    public void setTextColor(int backgroundColor, int textColor) {
        // -10 leaves both views' colors unchanged; the background color is not used here.
        if (textColor != -10) {
            valueView.setTextColor(textColor);
            labelView.setTextColor(textColor);
        }
    }

    // Reads the number on a worker, then shows it on the main thread
    @Override
    public void run() {
        // The same Runnable serves both passes, and the thread check tells them apart.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            valueView.setText(valueText);
            return;
        }
        Context context = valueView.getContext();
        switch (code) {
            case 33:
                // Shows seconds since boot as elapsed time, for example 3725 s becomes "1:02:05".
                valueText = DateUtils.formatElapsedTime(SystemClock.elapsedRealtime() / 1000);
                break;
            case 34:
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
                // Shows the available RAM in bytes, formatted short, such as "1.2 GB".
                valueText = Formatter.formatShortFileSize(context, info.availMem);
                break;
            case 36:
                // Shows the free bytes on the data partition.
                valueText = Formatter.formatShortFileSize(context, new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
                break;
            case 39:
                // Shows the bytes received plus the bytes sent, both counted since boot.
                valueText = Formatter.formatShortFileSize(context, TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes());
                break;
            default:
                // Codes 32, 35, 37, 38 and 40, and any code not listed above, come here.
                valueText = countToday(context);
        }
        // Starts the main-thread pass, which shows the new value.
        TaskExecutor.getInstance().mainHandler.post(this);
    }

    // Counts today's usage events: app launches, notifications, unlocks and screen-on time
    public final String countToday(Context context) {
        // Midnight today in local time is the start of the query window, so every figure counts
        // since then.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        // A screenOnSince of -1 means no screen-on interval is open.
        long screenOnSince = -1, screenOn = 0;
        int launches = 0, notifications = 0, unlocks = 0;
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = manager.queryEvents(calendar.getTimeInMillis(), now);
        UsageEvents.Event event = new UsageEvents.Event();
        // A null result counts nothing, so every figure comes out as 0.
        while (events != null && events.getNextEvent(event)) {
            switch (event.getEventType()) {
                case UsageEvents.Event.MOVE_TO_FOREGROUND:
                    launches++;
                    break;
                case NOTIFICATION_INTERRUPTION:
                    notifications++;
                    break;
                case KEYGUARD_HIDDEN:
                    unlocks++;
                    break;
                case SCREEN_INTERACTIVE:
                    screenOnSince = event.getTimeStamp();
                    break;
                case SCREEN_NON_INTERACTIVE:
                    // A screen-off with no screen-on before it, as when the screen was already on
                    // at midnight, is ignored, so that stretch is not counted.
                    if (screenOnSince >= 0) {
                        screenOn += event.getTimeStamp() - screenOnSince;
                        screenOnSince = -1;
                    }
                    break;
            }
        }
        // If the screen is still on, the open interval is counted up to now.
        if (screenOnSince >= 0) {
            screenOn += now - screenOnSince;
        }
        switch (code) {
            case 32:
                return String.valueOf(launches);
            case 35:
                return String.valueOf(notifications);
            case 37:
                // Gives the average per unlock, and max keeps the divisor at least 1. For example,
                // 1800 s of screen-on over 3 unlocks gives 600 s, shown as "10:00"; with 0 unlocks
                // it shows the full 1800 s.
                return DateUtils.formatElapsedTime(screenOn / 1000 / Math.max(1, unlocks));
            case 38:
                return DateUtils.formatElapsedTime(screenOn / 1000);
            default:
                // Code 40, and any other code not listed above, gives the unlock count.
                return String.valueOf(unlocks);
        }
    }
}
