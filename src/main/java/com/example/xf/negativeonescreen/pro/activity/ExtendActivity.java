/*
 * Backs the extended settings screen for notification reminders. onCreate inflates the
 * preferences, registers listeners and fills the auto-jump summary from the stored jump_keywords
 * value. Changing the reminder style previews it at once, either as a toast or as a queued
 * notification item. An eye protection color whose alpha is above 200 is refused. Clicks open an
 * app picker for the notification whitelist, the developer settings page, or a text dialog; the
 * dialog's confirmed text comes back through validate, which saves it and refreshes the summary.
 */
package com.example.xf.negativeonescreen.pro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.Gravity;

import com.example.negativeonescreen.pro.ActionItem;
import com.example.negativeonescreen.pro.AppEntry;
import com.example.negativeonescreen.pro.AppPickerPage;
import com.example.negativeonescreen.pro.BasePreferenceActivity;
import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.NotificationQueue;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.StringSetStore;
import com.example.negativeonescreen.pro.TextInputDialog;
import com.example.negativeonescreen.pro.ToastHelper;
import com.example.negativeonescreen.pro.WhitelistCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class ExtendActivity extends BasePreferenceActivity implements Preference.OnPreferenceClickListener, TextInputDialog.OnTextConfirmListener, Preference.OnPreferenceChangeListener {
    /**
     * Kept so updateJumpSummary can rewrite its summary after each edit.
     */
    public Preference autoJumpPref;
    /**
     * Last value loaded for jump_keywords; it is null when nothing is stored, and it seeds the
     * input dialog.
     */
    public String jumpKeywords;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.extend);
        this.autoJumpPref = this.findPreference("notification_auto_jump");
        this.findPreference("remind_way").setOnPreferenceChangeListener(this);
        this.autoJumpPref.setOnPreferenceClickListener(this);
        this.findPreference("notification_whitelist").setOnPreferenceClickListener(this);
        this.findPreference("free_mode").setOnPreferenceClickListener(this);
        this.findPreference("eye_protection_color").setOnPreferenceChangeListener(this);
        // Must run after autoJumpPref is assigned above, since updateJumpSummary writes to that
        // field.
        this.updateJumpSummary();
    }

    @Override
    public String[] getPreferenceKeys() {
        return new String[]{"notification_remind", "notification_whitelist", "remind_way", "notification_auto_jump", "auto_copy_verify_code", "scenario_mode"};
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        byte action = -1;
        // Uses the same two-step key match as onPreferenceClick: the hash picks a case and equals
        // confirms it.
        switch (preference.getKey().hashCode()) {
            case -161099595:
                if (preference.getKey().equals("remind_way")) {
                    action = 0;
                }
                break;
            case 1463600843:
                // Color.alpha takes the top byte, 0 to 255. For example, 0xD0FF0000 has alpha 208
                // and is rejected with a toast, while 0x80FF0000 with alpha 128 passes. Returning
                // false keeps the old value. An accepted color leaves action at -1 and ends with
                // true.
                if (preference.getKey().equals("eye_protection_color") && Color.alpha((Integer) newValue) > 200) {
                    ToastHelper.getInstance().show(R.string.make_sure_alpha_val_below_200);
                    return false;
                }
        }
        switch (action) {
            case 0:
                // Preview the newly chosen reminder style
                if ("toast".equals(newValue)) {
                    // Any other value, including null, takes the queued-item branch.
                    ToastHelper.getInstance().show(R.string.desktop_locked);
                } else {
                    ActionItem item = new ActionItem();
                    item.title = this.getString(R.string.desktop_locked);
                    // The cast requires drawable_logo to resolve to a BitmapDrawable; any other
                    // drawable type throws ClassCastException here.
                    item.bitmap = ((BitmapDrawable) this.getDrawable(R.drawable.drawable_logo)).getBitmap();
                    item.time = 3000L;
                    // The shared queue is created lazily, the first time a preview needs it.
                    if (NotificationQueue.instance == null) {
                        NotificationQueue.instance = new NotificationQueue();
                    }
                    NotificationQueue.instance.enqueue(item);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        byte action = -1;
        switch (preference.getKey().hashCode()) {
            case -903700886:
                if (preference.getKey().equals("notification_auto_jump")) {
                    action = 2;
                }
                break;
            case -433651818:
                if (preference.getKey().equals("free_mode")) {
                    action = 1;
                }
                break;
            case 76405235:
                if (preference.getKey().equals("notification_whitelist")) {
                    action = 0;
                }
        }
        switch (action) {
            case 0:
                Set<String> whitelist = (new StringSetStore()).load("notification_whitelist");
                ArrayList<AppEntry> entries = new ArrayList<>();
                if (whitelist != null && whitelist.size() > 0) {
                    Iterator<String> iterator = whitelist.iterator();

                    while (iterator.hasNext()) {
                        String value = iterator.next();
                        entries.add(new AppEntry(null, value, null));
                    }
                }

                AppPickerPage page = new AppPickerPage(this);
                page.listener = new WhitelistCallback(this);
                page.setSelectionMode(true, entries);
                page.setTitleRes(R.string.notification_whitelist);
                page.showWithGravity(this.getListView(), Gravity.CENTER);

                return true;
            case 1:
                // Below Android 7.0 (API 24) only a hint toast is shown; developer settings are
                // not opened.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    ToastHelper.getInstance().show(R.string.tip_open_develop_mode);
                } else {
                    this.startActivity(new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
                }

                return true;
            case 2:
                TextInputDialog dialog = new TextInputDialog(this);
                // Prefills the dialog with the keywords last loaded by updateJumpSummary.
                dialog.inputField.setText(this.jumpKeywords);
                // The activity itself receives the confirmed text through validate.
                dialog.listener = this;
                dialog.setTitleRes(R.string.notification_auto_jump);
                dialog.showWithGravity(this.getWindow().getDecorView(), Gravity.CENTER);
                return true;
            default:
                return false;
        }
    }

    public final void updateJumpSummary() {
        // Null is the default, so a missing entry and an empty string both show the
        // nothing-entered hint; otherwise the summary is the currently_of text followed by the
        // keywords.
        this.jumpKeywords = DensityUtil.getPreferences().getString("jump_keywords", null);
        StringBuilder summary = new StringBuilder(this.getString(R.string.currently_of));
        summary.append(TextUtils.isEmpty(this.jumpKeywords) ? this.getString(R.string.hint_input_nothing) : this.jumpKeywords);
        this.autoJumpPref.setSummary(summary);
    }

    @Override
    public boolean validate(String text) {
        // Saves the text exactly as given, even when empty, then rebuilds the summary. Returning
        // true accepts every input, and an empty input later shows as the nothing-entered hint.
        DensityUtil.getEditor().putString("jump_keywords", text).apply();
        this.updateJumpSummary();
        return true;
    }
}
