/*
 * Main settings screen: it shows whether MainService is running, lets the user start or stop it,
 * and lists permission and feature entries in an expandable panel. onCreate builds the list
 * headers and shows any saved log once. onResume refreshes the status and, if the panel is open,
 * the permission icons. Taps on the status header go through runStartupChecks, which walks a fixed
 * order: welcome dialog on first open, overlay permission, then either a plain service start or a
 * prompt toward accessibility settings. Other taps open system settings pages or show one-message
 * dialogs through showInfoDialog.
 */
package com.example.xf.negativeonescreen.pro.activity;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;
import com.example.negativeonescreen.pro.CopyTextView;
import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.FloatingDialog;
import com.example.negativeonescreen.pro.LogDialogListener;
import com.example.negativeonescreen.pro.BasePreferenceActivity;
import com.example.negativeonescreen.pro.PermissionHelper;
import android.support.v4.app.ActivityCompat;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToastHelper;
import com.example.xf.negativeonescreen.pro.receiver.DeviceReceiver;
import com.example.xf.negativeonescreen.pro.service.MainService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class MainActivity extends BasePreferenceActivity implements View.OnClickListener, FloatingDialog.OnButtonClickListener {
    /**
     * Footer panel holding the permission icons and the feature entries; its visibility decides
     * whether onResume refreshes the icons and whether the arrow collapses or expands it.
     */
    public View expandablePanel;
    public ImageView expandArrow;

    public TextView statusText;
    /**
     * Layer 0 of the status header's background; updateServiceState recolours it green for running
     * and red for stopped.
     */
    public GradientDrawable statusBackground;

    /**
     * Tapping any of these icons opens the matching system settings page or permission request, as
     * handled in onClick.
     */
    public ImageView overlayIcon;
    public ImageView storageIcon;
    public ImageView accessibilityIcon;
    public ImageView shortcutIcon;
    public ImageView notificationIcon;
    public ImageView adminIcon;
    public ImageView dndIcon;
    public ImageView batteryIcon;

    public PermissionHelper permissionHelper;
    /**
     * Uptime of the last back press that only showed the exit toast; a second press within 1000 ms
     * of it leaves the screen.
     */
    public long lastBackPressTime;

    /**
     * The status header and the footer panel are both added as list headers above the entries from
     * preferemce_main; a log file left in the external cache is shown once in a copyable dialog
     * and then deleted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferemce_main);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the layout's own root becomes the list header.
        View header = inflater.inflate(R.layout.view_status_header, null);
        // Requires the header background to be a LayerDrawable whose first layer is a
        // GradientDrawable, or the casts throw.
        statusBackground = (GradientDrawable) ((LayerDrawable) header.getBackground()).getDrawable(0);
        // Header taps are dispatched by view id in onClick.
        header.setOnClickListener(this);
        statusText = header.findViewById(R.id.text);
        getListView().addHeaderView(header);

        View footerView = getLayoutInflater().inflate(R.layout.view_footer, null);
        expandablePanel = footerView.findViewById(R.id.expandable);
        expandArrow = footerView.findViewById(R.id.expand_arrow);
        overlayIcon = expandablePanel.findViewById(R.id.bt_overlay);
        storageIcon = expandablePanel.findViewById(R.id.bt_storage);
        accessibilityIcon = expandablePanel.findViewById(R.id.bt_accessibility);
        shortcutIcon = expandablePanel.findViewById(R.id.bt_shortcut);
        notificationIcon = expandablePanel.findViewById(R.id.bt_notification);
        adminIcon = expandablePanel.findViewById(R.id.bt_admin);
        dndIcon = expandablePanel.findViewById(R.id.bt_dnd);
        batteryIcon = expandablePanel.findViewById(R.id.bt_battery);
        expandablePanel.findViewById(R.id.widget).setOnClickListener(this);
        expandablePanel.findViewById(R.id.drawer).setOnClickListener(this);
        expandablePanel.findViewById(R.id.recents).setOnClickListener(this);
        expandablePanel.findViewById(R.id.search).setOnClickListener(this);
        expandablePanel.findViewById(R.id.list).setOnClickListener(this);
        expandablePanel.findViewById(R.id.dock).setOnClickListener(this);
        expandablePanel.findViewById(R.id.dock_text).setOnClickListener(this);
        expandablePanel.findViewById(R.id.background).setOnClickListener(this);
        expandablePanel.findViewById(R.id.solid).setOnClickListener(this);
        expandablePanel.findViewById(R.id.link1).setOnClickListener(this);
        // The footer is added as a second list header, so it sits just below the status header and
        // above the preference entries.
        getListView().addHeaderView(footerView);

        overlayIcon.setOnClickListener(this);
        storageIcon.setOnClickListener(this);
        accessibilityIcon.setOnClickListener(this);
        shortcutIcon.setOnClickListener(this);
        notificationIcon.setOnClickListener(this);
        adminIcon.setOnClickListener(this);
        dndIcon.setOnClickListener(this);
        batteryIcon.setOnClickListener(this);
        expandArrow.setOnClickListener(this);

        // Show the log file from the external cache dir once, then delete it
        File cacheDir = getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available, and then there
        // is no log to show.
        File log = cacheDir == null ? null : new File(cacheDir.getAbsolutePath() + "/log.txt");
        if (log != null && log.exists()) {
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(log)));
                String line;
                while ((line = br.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                FloatingDialog dialog = new CopyTextView(this, new LogDialogListener(this, stringBuilder));
                dialog.setTitleRes(R.string.error);
                dialog.setMessage(stringBuilder.toString());
                dialog.setThirdButton(R.string.ok, null);
                dialog.showWithGravity(getListView(), Gravity.CENTER);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Deleted in finally, so the log is shown at most once even if reading it or
                // opening the dialog throws.
                log.delete();
            }
        }

        // Created last; onResume, which always runs after onCreate, and the click handlers both
        // rely on it.
        permissionHelper = new PermissionHelper(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running state is taken from whether MainService has a live instance.
        updateServiceState(MainService.instance != null);
        // Icons are refreshed on return because the user may have changed permissions in the
        // settings pages opened from here; a collapsed panel is refreshed instead when it is next
        // expanded.
        if (expandablePanel.getVisibility() == View.VISIBLE)
            updateStatusIcons();
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Example: a press at uptime 5000 with the previous at 3000 gives 2000 > 1000, so it only
        // records 5000 and shows the toast; a press at 5600 then gives 600 and exits.
        if (SystemClock.uptimeMillis() - lastBackPressTime > 1000) {
            lastBackPressTime = SystemClock.uptimeMillis();
            ToastHelper.getInstance().show(R.string.back_exit);
        } else {
            // Hides the app's first task from the recents list before the activity finishes.
            ActivityManager.AppTask task = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getAppTasks().get(0);
            task.setExcludeFromRecents(true);
            super.onBackPressed();
        }
    }

    @Override
    public void onButtonClick(int which, FloatingDialog dialog) {
        dialog.dismiss();
        // Clears first_open whichever button was pressed, so runStartupChecks no longer stops at
        // the welcome dialog.
        DensityUtil.getEditor().putBoolean("first_open", false).apply();
        // which 2 continues into the startup checks; which 1 opens a fixed web page and leaves the
        // service untouched.
        if (which == 2) {
            runStartupChecks();
        } else if (which == 1) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bilibili.com/video/av82998412")));
        }
    }

    /**
     * Uptime of the last accessibility prompt toast; 0 means no recent prompt, so the next prompt
     * takes the toast path.
     */
    public long lastStopPromptTime;

    /**
     * Checks run in order and stop at the first step not yet met: first-open welcome dialog,
     * overlay permission, then the to_as choice.
     */
    public final void runStartupChecks() {
        if (DensityUtil.getPreferences().getBoolean("first_open", true)) {
            FloatingDialog dialog = new FloatingDialog(this);
            dialog.setTitleRes(R.string.welcome);
            dialog.setMessageRes(R.string.first_dialog_text);
            dialog.setSecondButton(R.string.homepage, this);
            dialog.setThirdButton(R.string.ok, this);
            dialog.showWithGravity(getListView(), Gravity.CENTER);
        } else if (permissionHelper.hasOverlayPermission()) {
            // With to_as off, MainService runs as a plain started service, and the status shows
            // running right away rather than after the service reports in.
            if (!DensityUtil.getPreferences().getBoolean("to_as", true)) {
                if (MainService.instance == null) {
                    startService(new Intent(this, MainService.class));
                    updateServiceState(true);
                }
            } else if (MainService.instance == null || !DensityUtil.isAccessibilityServiceEnabled(MainService.class.getCanonicalName())) {
                // Example: a tap at uptime 100000 with the stamp at 0 shows the toast and opens
                // accessibility settings; a second tap within 30000 ms shows the explanation
                // dialog and resets the stamp, so the tap after that shows the toast again.
                if (SystemClock.uptimeMillis() - lastStopPromptTime > 30000) {
                    lastStopPromptTime = SystemClock.uptimeMillis();
                    ToastHelper.getInstance().show(R.string.stop_service);
                    permissionHelper.openAccessibilitySettings();
                } else {
                    lastStopPromptTime = 0;
                    FloatingDialog dialog = new FloatingDialog(this);
                    dialog.setTitleRes(R.string.stop_s_trigger);
                    dialog.setMessageRes(R.string.stop_s_desc);
                    dialog.setThirdButton(R.string.ok, null);
                    dialog.showWithGravity(getListView(), Gravity.CENTER);
                }
            }
        } else {
            // Without overlay permission the system overlay page for this package is opened; if it
            // cannot be started the error is printed and the toast still shows.
            try {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastHelper.getInstance().show(R.string.no_permission_overlay);
        }
    }

    /**
     * Only changes the header's text and colour; it does not start or stop anything.
     */
    public final void updateServiceState(boolean running) {
        statusText.setText(running ? R.string.running : R.string.stopped);
        statusBackground.setColor(running ? ContextCompat.getColor(this, R.color.light_green) : ContextCompat.getColor(this, R.color.red));
    }

    /**
     * Each check paints its icon with a green tint on a green circle when granted, or a grey tint
     * on a red circle otherwise.
     */
    public final void updateStatusIcons() {
        boolean granted = permissionHelper.hasOverlayPermission();
        overlayIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, granted ? R.color.green : R.color.grey)));
        overlayIcon.setBackgroundResource(granted ? R.drawable.bg_green_circle : R.drawable.bg_red_circle);
        granted = permissionHelper.hasStoragePermission();
        storageIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, granted ? R.color.green : R.color.grey)));
        storageIcon.setBackgroundResource(granted ? R.drawable.bg_green_circle : R.drawable.bg_red_circle);

        granted = DensityUtil.isAccessibilityServiceEnabled(MainService.class.getCanonicalName());
        accessibilityIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, granted ? R.color.green : R.color.grey)));
        accessibilityIcon.setBackgroundResource(granted ? R.drawable.bg_green_circle : R.drawable.bg_red_circle);

        granted = permissionHelper.hasWriteSettings();
        shortcutIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, granted ? R.color.green : R.color.grey)));
        shortcutIcon.setBackgroundResource(granted ? R.drawable.bg_green_circle : R.drawable.bg_red_circle);

        // notificationIcon reflects usage access as reported by permissionHelper.
        granted = permissionHelper.hasUsageAccess();
        notificationIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, granted ? R.color.green : R.color.grey)));
        notificationIcon.setBackgroundResource(granted ? R.drawable.bg_green_circle : R.drawable.bg_red_circle);

        // Device admin counts as granted when DeviceReceiver is an active admin.
        Context context = permissionHelper.context;
        granted = ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .isAdminActive(new ComponentName(context, DeviceReceiver.class));
        adminIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, granted ? R.color.green : R.color.grey)));
        adminIcon.setBackgroundResource(granted ? R.drawable.bg_green_circle : R.drawable.bg_red_circle);

        granted = permissionHelper.hasNotificationPolicyAccess();
        dndIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, granted ? R.color.green : R.color.grey)));
        dndIcon.setBackgroundResource(granted ? R.drawable.bg_green_circle : R.drawable.bg_red_circle);

        PowerManager powerManager = (PowerManager) permissionHelper.context.getSystemService(Context.POWER_SERVICE);
        // Battery optimization exemption exists only from API 23, so below that the icon is always
        // shown as granted.
        granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || powerManager.isIgnoringBatteryOptimizations(permissionHelper.context.getPackageName());
        batteryIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, granted ? R.color.green : R.color.grey)));
        batteryIcon.setBackgroundResource(granted ? R.drawable.bg_green_circle : R.drawable.bg_red_circle);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Status header tap: with no instance it goes through the startup checks, otherwise it
            // stops the service.
            case R.id.status_layout:
                if (MainService.instance == null) {
                    runStartupChecks();
                } else {
                    // Resetting the prompt stamp makes the next start attempt take the toast path.
                    lastStopPromptTime = 0;
                    // From API 24 the accessibility service can turn itself off with disableSelf,
                    // and then the code falls through to stopSelf.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        MainService.instance.disableSelf();
                    } else if (DensityUtil.isAccessibilityServiceEnabled(MainService.class.getCanonicalName())) {
                        ToastHelper.getInstance().show(R.string.stop_via_accessibility);
                        permissionHelper.openAccessibilitySettings();
                        break;
                    }
                    MainService.instance.stopSelf();
                    updateServiceState(false);
                }
                break;
            case R.id.expand_arrow:
                // Collapses at once; expanding refreshes the icons first, then fades the panel in
                // from alpha 0 over 500 ms and turns the arrow by 180 degrees.
                if (expandablePanel.getVisibility() == View.VISIBLE) {
                    expandablePanel.setVisibility(View.GONE);
                    expandArrow.setRotation(0);
                } else {
                    updateStatusIcons();
                    expandablePanel.setAlpha(0);
                    expandablePanel.setVisibility(View.VISIBLE);
                    expandablePanel.animate().alpha(1).setDuration(500).start();
                    expandArrow.setRotation(180);
                }
                break;
            case R.id.link1:
                showInfoDialog(R.string.search_home_twice);
                break;
            case R.id.widget:
                showInfoDialog(R.string.common_widget);
                break;
            case R.id.recents:
                showInfoDialog(R.string.app_drawer_for_recents);
                break;
            case R.id.search:
                showInfoDialog(R.string.search_triple_home);
                break;
            case R.id.drawer:
                showInfoDialog(R.string.app_drawer_trigger);
                break;
            case R.id.list:
                showInfoDialog(R.string.pro_feature);
                break;
            case R.id.dock:
                showInfoDialog(R.string.feature_admin_desc);
                break;
            case R.id.dock_text:
                showInfoDialog(R.string.text_trigger);
                break;
            case R.id.background:
                // Opens this app's system details page in a new task.
                permissionHelper.startIntent(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(Uri.fromParts("package", permissionHelper.context.getPackageName(), null)));
                break;
            case R.id.solid:
                showInfoDialog(R.string.solid_trigger);
                break;
            case R.id.bt_notification:
                permissionHelper.openUsageAccessSettings();
                break;
            case R.id.bt_shortcut:
                permissionHelper.openWriteSettings();
                break;
            case R.id.bt_accessibility:
                permissionHelper.openAccessibilitySettings();
                break;
            case R.id.bt_overlay:
                permissionHelper.startIntent(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + permissionHelper.context.getPackageName())));
                break;
            case R.id.bt_storage:
                // Asks only while storage is not yet granted, using request code 1.
                if (!permissionHelper.hasStoragePermission())
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                break;
            case R.id.bt_battery:
                // Uses the action string with this package as data, which asks the system to
                // exempt the app from battery optimizations.
                permissionHelper.startIntent(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
                        .setData(Uri.parse("package:" + permissionHelper.context.getPackageName())));
                break;
            case R.id.bt_admin:
                DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
                // Opens the system prompt to activate DeviceReceiver as device admin, with the
                // feature description as its explanation.
                startActivity(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                        .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(this, DeviceReceiver.class))
                        .putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, this.getString(R.string.feature_admin_desc)));
                break;
            case R.id.bt_dnd:
                permissionHelper.openNotificationPolicySettings();
                break;
        }
    }

    /**
     * Every info dialog uses the welcome title and a single OK button with no listener, so OK just
     * closes it.
     */
    public final void showInfoDialog(int textId) {
        FloatingDialog dialog = new FloatingDialog(this);
        dialog.setMessageRes(textId);
        dialog.setTitleRes(R.string.welcome);
        dialog.setThirdButton(R.string.ok, null);
        dialog.showWithGravity(getListView(), Gravity.CENTER);
    }
}
