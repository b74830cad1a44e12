/*
 * Preference screen built only from the preference_operation resource on top of
 * BasePreferenceActivity.
 */
package com.example.xf.negativeonescreen.pro.activity;

import android.os.Bundle;

import com.example.negativeonescreen.pro.BasePreferenceActivity;
import com.example.negativeonescreen.pro.R;

public class OperationActivity extends BasePreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_operation);
    }
}
