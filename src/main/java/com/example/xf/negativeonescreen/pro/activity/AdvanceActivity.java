/*
 * Backs the advanced settings screen. It inflates the preference layout and registers itself as
 * listener on three preferences, then routes clicks and value changes by key. Clicking the
 * blacklist opens an app picker filled from the stored blacklist, and a BlacklistCallback receives
 * the picker's result. Clicking notification settings opens the system notification page.
 * Switching root mode on runs a command through DensityUtil.
 */
package com.example.xf.negativeonescreen.pro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.view.Gravity;

import com.example.negativeonescreen.pro.AppEntry;
import com.example.negativeonescreen.pro.AppPickerPage;
import com.example.negativeonescreen.pro.BasePreferenceActivity;
import com.example.negativeonescreen.pro.BlacklistCallback;
import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.StringSetStore;
import com.example.negativeonescreen.pro.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class AdvanceActivity extends BasePreferenceActivity implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be inflated before findPreference runs below; each key looked up
        // here has to exist in that resource, or the returned null makes the setter call throw a
        // NullPointerException.
        addPreferencesFromResource(R.xml.advance);
        this.findPreference("root_mode").setOnPreferenceChangeListener(this);
        this.findPreference("blacklist").setOnPreferenceClickListener(this);
        this.findPreference("notification_setting").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Set<String> blacklist;
        ArrayList<AppEntry> entries;
        byte action = -1;
        // The key is mapped to an action code in two steps: the hash picks a candidate case and
        // the equals check confirms it. An unknown key or a hash collision leaves action at -1,
        // and the method then returns false so the click counts as unhandled.
        switch (preference.getKey().hashCode()) {
            case -2110577924:
                if (preference.getKey().equals("notification_setting")) {
                    action = 1;
                }
                break;
            case 1333012765:
                if (preference.getKey().equals("blacklist")) {
                    action = 0;
                }
        }
        switch (action) {
            case 0:
                // A missing or empty stored set leaves the list empty; otherwise each stored
                // string becomes an entry with only its middle field set and the other two null.
                blacklist = (new StringSetStore()).load("blacklist");
                entries = new ArrayList<>();
                if (blacklist != null && blacklist.size() > 0) {
                    Iterator<String> iterator = blacklist.iterator();

                    while (iterator.hasNext()) {
                        String value = iterator.next();
                        entries.add(new AppEntry(null, value, null));
                    }
                }

                AppPickerPage page = new AppPickerPage(this);
                page.listener = new BlacklistCallback(this);
                page.setSelectionMode(true, entries);
                page.setTitleRes(R.string.blacklist);
                page.showWithGravity(this.getListView(), Gravity.CENTER);

                return true;
            case 1:
                try {
                    // Targets the notification settings of the package named android. On a device
                    // without this settings screen, startActivity throws, and a toast reports the
                    // command as unsupported instead of the activity crashing.
                    this.startActivity((new Intent("android.settings.APP_NOTIFICATION_SETTINGS")).putExtra("android.provider.extra.APP_PACKAGE", "android"));
                } catch (Exception e) {
                    ToastHelper.getInstance().show(R.string.unsupported_command);
                }

                return true;
            default:
                return false;
        }
    }

    @Override
    public String[] getPreferenceKeys() {
        // This list differs from the keys wired in onCreate: root_mode and notification_setting
        // are absent, and ls_auto_close and click_icon_behavior appear only here.
        return new String[]{"ls_auto_close", "click_icon_behavior", "blacklist"};
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        byte action = -1;
        // The root_mode case has no break and runs straight into the default branch, where the
        // nested switch handles it; any other key reaches that switch with action still -1.
        switch (preference.getKey().hashCode()) {
            case -867193120:
                if (preference.getKey().equals("root_mode")) {
                    action = 0;
                }
            default:
                switch (action) {
                    case 0:
                        // Enabling root mode asks for superuser access right away
                        if ((Boolean) newValue) {
                            DensityUtil.runCommand("su");
                        }
                    default:
                        // Every key ends here with true, so each new value is accepted and
                        // persisted by the preference, root mode included, whatever runCommand
                        // does.
                        return true;
                }
        }
    }
}
