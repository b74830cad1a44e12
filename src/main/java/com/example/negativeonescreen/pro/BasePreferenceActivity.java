package com.example.negativeonescreen.pro;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class BasePreferenceActivity extends PreferenceActivity {

    // keys of the preferences that need activation
    public String[] getPreferenceKeys() {
        return null;
    }

    // whether a touch outside the window closes the screen
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(isCancelable());
    }

    // runs after the subclass added its preferences
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String[] keys = getPreferenceKeys();
        if (keys != null) {
            boolean activated = DensityUtil.isActivated();
            for (String key : keys) {
                Preference preference = findPreference(key);
                if (preference instanceof TextPreference) {
                    ((TextPreference) preference).active = activated;
                }
            }
        }
    }
}
