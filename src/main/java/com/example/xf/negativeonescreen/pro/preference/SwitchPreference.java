package com.example.xf.negativeonescreen.pro.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.example.negativeonescreen.pro.MyAppliciation;
import com.example.negativeonescreen.pro.TextPreference;
import com.example.negativeonescreen.pro.NativeBase;
import com.example.negativeonescreen.pro.ViewUtils;
import com.example.negativeonescreen.pro.R;

public class SwitchPreference extends TextPreference implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    public boolean defaultValue;
    public boolean ignoreChange;
    public boolean initiallyChecked;
    public Switch switchView;

    @Override
    @SuppressLint({"MissingSuperCall"})
    public View onCreateView(ViewGroup parent) {
        return ViewUtils.inflate(parent, R.layout.pref_switch_layout, parent, false);
    }

    public SwitchPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.SwitchPreference);
        this.initiallyChecked = obtainStyledAttributes.getBoolean(0, false);
        obtainStyledAttributes.recycle();
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int i) {
        this.defaultValue = a.getBoolean(i, false);
        return Boolean.valueOf(this.defaultValue);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        this.switchView = (Switch) view.findViewById(R.id.switcher);
        view.findViewById(R.id.divider).setVisibility(this.initiallyChecked ? 0 : 4);
        view.setOnClickListener(this);
        this.switchView.setOnCheckedChangeListener(this);
        boolean z = false;
        if (this.switchView.isChecked() == getPersistedBoolean(this.defaultValue)) {
            z = true;
        }
        this.ignoreChange = z;
        if (!this.ignoreChange) {
            this.switchView.setChecked(getPersistedBoolean(this.defaultValue));
        }
    }

    @Override
    public void onClick(View v) {
        if (getOnPreferenceClickListener() != null) {
            if (this.active) {
                getOnPreferenceClickListener().onPreferenceClick(this);
                return;
            }
        } else if (getIntent() == null) {
            this.switchView.toggle();
            return;
        } else if (this.active) {
            this.switchView.getContext().startActivity(getIntent());
            return;
        }
        NativeBase.notifyInactive(MyAppliciation.instance);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!this.ignoreChange) {
            this.ignoreChange = true;
        } else if (!this.active) {
            buttonView.setChecked(!isChecked);
            NativeBase.notifyInactive(MyAppliciation.instance);
        } else if (callChangeListener(Boolean.valueOf(isChecked))) {
            persistBoolean(isChecked);
        } else {
            // setChecked from inside this callback is not broadcast, so the next change must still count
            this.ignoreChange = true;
            buttonView.setChecked(!isChecked);
        }
    }
}
