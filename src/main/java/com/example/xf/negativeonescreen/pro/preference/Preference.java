/*
 * Plain clickable preference row that routes a tap to one of three outcomes. The outcomes are the
 * inactive notice, the preference click listener, or the preference's intent. The active flag
 * inherited from TextPreference is checked first.
 */
package com.example.xf.negativeonescreen.pro.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.example.negativeonescreen.pro.MyAppliciation;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.TextPreference;
import com.example.negativeonescreen.pro.NativeBase;
import com.example.negativeonescreen.pro.ViewUtils;

public class Preference extends TextPreference implements View.OnClickListener {
    public Preference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    @SuppressLint({"MissingSuperCall"})
    public View onCreateView(ViewGroup parent) {
        return ViewUtils.inflate(parent, R.layout.pref_layout, parent, false);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Order matters here. When inactive, only the notice runs. Otherwise a click listener
        // takes priority over the intent, and with neither set the tap does nothing.
        if (!this.active) {
            NativeBase.notifyInactive(MyAppliciation.instance);
        } else if (getOnPreferenceClickListener() != null) {
            getOnPreferenceClickListener().onPreferenceClick(this);
        } else if (getIntent() != null) {
            v.getContext().startActivity(getIntent());
        }
    }
}
