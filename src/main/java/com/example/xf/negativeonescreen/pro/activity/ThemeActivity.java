/*
 * Theme preference screen; a change to the icon pack preference is pushed straight into the shared
 * IconLoader so that it switches to the new pack.
 */
package com.example.xf.negativeonescreen.pro.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import com.example.negativeonescreen.pro.BasePreferenceActivity;
import com.example.negativeonescreen.pro.IconLoader;
import com.example.negativeonescreen.pro.R;

public class ThemeActivity extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_theme);

        findPreference("iconpack").setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        IconLoader loader = IconLoader.getInstance();
        String packageName = (String) newValue;
        // An empty choice clears the pack to null; returning true lets the preference save the new
        // value.
        loader.iconPackPackage = TextUtils.isEmpty(packageName) ? null : packageName;
        return true;
    }
}
