/*
 * An accessibility service that opens the system device-info settings screen and floats a
 * translucent overlay above it. Window-change events keep the inSettings flag up to date. Tapping
 * the overlay title reads every text node on the active screen into one string, and regular
 * expressions pull out up to two IMEIs and an MEID or serial number. Each found value is shown as
 * a tappable line. Tapping a line copies its value to the clipboard and ends the session. onCreate
 * builds the overlay, onServiceConnected attaches it, and onInterrupt or onDestroy remove it.
 */
package com.example.xf.negativeonescreen.pro.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.example.negativeonescreen.pro.NativeBase;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToastHelper;
import com.example.negativeonescreen.pro.ViewUtils;
import com.example.xf.negativeonescreen.pro.activity.about.AboutActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpService extends AccessibilityService implements OnClickListener {
    public TextView imeiTextView2;
    /**
     * First package seen after leaving settings; later window changes must match it for inSettings
     * to stay true.
     */
    public CharSequence lastPackageName;
    public TextView idTextView3;
    public ViewGroup overlayLayout;
    public LayoutParams overlayParams;
    public WindowManager windowManager;
    public TextView imeiTextView1;
    /**
     * Set from every window-state event, even an empty one.
     */
    public CharSequence currentPackageName;
    public boolean inSettings;

    // Tracks whether the user is still on the settings screen opened by this service.
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state changes mark a screen switch; content and scroll events are ignored.
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) return;
        CharSequence packageName = event.getPackageName();
        this.currentPackageName = packageName;
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if ("com.android.settings".equals(this.currentPackageName)) {
            this.inSettings = true;
            return;
        }
        // Example: settings, then app A, then A again keeps inSettings true; settings, then A,
        // then B sets it false.
        if (!this.inSettings) {
            this.lastPackageName = null;
        } else if (this.lastPackageName == null) {
            this.lastPackageName = this.currentPackageName;
        } else {
            this.inSettings = this.currentPackageName.equals(this.lastPackageName);
        }
    }

    @Override
    public void onCreate() {
        this.overlayLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.imei_menu, null);
        // The three value rows are taken by child position 1 to 3, so the layout's child order
        // must keep them there.
        this.imeiTextView1 = (TextView) this.overlayLayout.getChildAt(1);
        this.imeiTextView2 = (TextView) this.overlayLayout.getChildAt(2);
        this.idTextView3 = (TextView) this.overlayLayout.getChildAt(3);
        this.overlayLayout.findViewById(R.id.title).setOnClickListener(this);
        this.imeiTextView1.setOnClickListener(this);
        this.imeiTextView2.setOnClickListener(this);
        this.idTextView3.setOnClickListener(this);

        this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        this.overlayParams = new LayoutParams();
        this.overlayParams.format = PixelFormat.TRANSLUCENT;
        this.overlayParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.overlayParams.width = LayoutParams.MATCH_PARENT;
        this.overlayParams.height = LayoutParams.WRAP_CONTENT;
        // Not focusable, so key input stays with the settings screen underneath.
        this.overlayParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        // Accessibility overlays need no separate overlay permission; before API 22 the older
        // phone window type is used.
        this.overlayParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? LayoutParams.TYPE_ACCESSIBILITY_OVERLAY : LayoutParams.TYPE_PHONE;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onInterrupt() {
        try {
            // Throws if the overlay is not attached; the catch also skips opening AboutActivity in
            // that case.
            this.windowManager.removeViewImmediate(this.overlayLayout);
            Intent intent = new Intent(this, AboutActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected() {
        try {
            // The overlay is attached before settings opens, so it is already showing when the
            // device-info screen appears.
            this.windowManager.addView(this.overlayLayout, this.overlayParams);
            Intent intent = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown is shared with onInterrupt, so destroying the service also removes the overlay
        // and opens AboutActivity.
        onInterrupt();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title) {
            this.imeiTextView1.setVisibility(View.GONE);
            this.imeiTextView2.setVisibility(View.GONE);
            this.idTextView3.setVisibility(View.GONE);
            AccessibilityNodeInfo rootInfo = getRootInActiveWindow();
            // Scanning is refused unless the last window change left the user on the settings
            // screen.
            if (rootInfo == null || !this.inSettings) {
                ToastHelper.getInstance().show(R.string.imei_accessibility_failed_tip);
                return;
            }
            StringBuilder text = new StringBuilder();
            appendNodeText(text, rootInfo);
            // Because . does not match a newline, the digits must sit on the label's own line or
            // the next one. For example, "IMEI 1\n123456789012345\n" yields 123456789012345. The
            // trailing \s consumes the newline, so the next find starts after it.
            Matcher imeiMatcher = Pattern.compile("IMEI.*?\\s([0-9]{15})\\s").matcher(text);
            List<String> imeis = new ArrayList<>();
            while (imeiMatcher.find()) {
                imeis.add(imeiMatcher.group(1));
            }
            // Only the first MEID match is kept: 14 digits or capital letters.
            Matcher meidMatcher = Pattern.compile("MEID.*?\\s([0-9A-Z]{14})\\s").matcher(text);
            String meid = null;
            if (meidMatcher.find()) {
                meid = meidMatcher.group(1);
            }
            // Matches the serial-number label followed by at least five digits or capital letters.
            Matcher serialMatcher = Pattern.compile("序列号.*?\\s([0-9A-Z]{5,})\\s").matcher(text);
            String sn = null;
            if (serialMatcher.find()) {
                sn = serialMatcher.group(1);
            }
            if (imeis.size() == 0 && meid == null && sn == null) {
                ToastHelper.getInstance().show(R.string.imei_accessibility_failed_tip);
                return;
            }
            if (imeis.size() > 0) {
                // The tag holds the bare value so the click handler can copy it without the
                // appended copy label.
                this.imeiTextView1.setTag(imeis.get(0));
                this.imeiTextView1.setText(imeis.get(0) + getString(R.string.copy));
                this.imeiTextView1.setVisibility(View.VISIBLE);
            }
            if (imeis.size() > 1) {
                this.imeiTextView2.setTag(imeis.get(1));
                this.imeiTextView2.setText(imeis.get(1) + getString(R.string.copy));
                this.imeiTextView2.setVisibility(View.VISIBLE);
            }
            if (meid != null) {
                this.idTextView3.setTag(meid);
                this.idTextView3.setText(ViewUtils.newBuilder(meid).append(getString(R.string.copy)).toString());
                this.idTextView3.setVisibility(View.VISIBLE);
            }
            // The serial shares the third row with the MEID and is shown only when no MEID was
            // found.
            if (sn != null && meid == null) {
            	this.idTextView3.setTag(sn);
                this.idTextView3.setText(ViewUtils.newBuilder(sn).append(getString(R.string.copy)).toString());
                this.idTextView3.setVisibility(View.VISIBLE);
            }
        } else {
            this.imeiTextView1.setVisibility(View.GONE);
            this.imeiTextView2.setVisibility(View.GONE);
            this.idTextView3.setVisibility(View.GONE);
            // Any view other than the title is one of the three value rows, and its tag holds the
            // value set during the scan.
            new NativeBase().copyToClipboard(this, (String) v.getTag());
            ToastHelper.getInstance().show(R.string.imei_copy_tip);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the service can switch itself off; older versions show a tip toast
                // instead.
                disableSelf();
            } else {
                ToastHelper.getInstance().show(R.string.imei_accessibility_tip);
            }
        }
    }

    /**
     * Walks the node tree depth-first, parent before children, adding each non-empty text followed
     * by a newline. The newlines act as the whitespace delimiters that the regular expressions in
     * onClick rely on.
     */
    public final void appendNodeText(StringBuilder stringBuilder, AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo == null) return;
        CharSequence text = nodeInfo.getText();
        if (!TextUtils.isEmpty(text)) {
            stringBuilder.append(text.toString()).append("\n");
        }
        if (nodeInfo.getChildCount() == 0) return;
        for (int i = 0; i < nodeInfo.getChildCount(); ++i) {
            appendNodeText(stringBuilder, nodeInfo.getChild(i));
        }
    }
}
