/*
 * Checks and requests special Android permissions for one context. Each has* method tests a single
 * grant; usage access is inferred from whether usage stats come back. Each open* method builds a
 * system settings Intent and hands it to startIntent, which launches it through a PendingIntent
 * and shows a toast if no page can be opened. The has* checks for overlay, write settings and
 * notification policy return true below API 23 (M).
 */
package com.example.negativeonescreen.pro;

import android.support.v4.content.ContextCompat;
import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

/**
 * 权限辅助类
 */
public class PermissionHelper {
    public Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public final void startIntent(Intent intent) {
        // Needed because the context may not be an Activity, and starting one from elsewhere
        // requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            pendingIntent.send();
        } catch (Exception e) {
            e.printStackTrace();
            // Shown when the device has no settings page for this action or sending fails.
            ToastHelper.getInstance().show(R.string.guide_no_action_page_exception);
        }
    }

    public boolean hasUsageAccess() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // Queries the last minute (60,000 ms); a non-empty list is taken as proof that usage
        // access was granted.
        List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, currentTime - 1000 * 60, currentTime);
        return queryUsageStats.size() != 0;
    }

    public void openUsageAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startIntent(intent);
    }

    public boolean hasOverlayPermission() {
        // Before API 23 overlay permission is granted at install, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    public void openWriteSettings() {
        // The "package:" URI opens this app's own page instead of the general list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        startIntent(intent);
    }

    public boolean hasWriteSettings() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.System.canWrite(context);
    }

    public boolean hasNotificationPolicyAccess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager.isNotificationPolicyAccessGranted();
    }

    public void openNotificationPolicySettings() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        startIntent(intent);
    }

    public boolean hasStoragePermission() {
        // Runtime check of the storage grant through the support-library ContextCompat.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void openAccessibilitySettings() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startIntent(intent);
    }
}
