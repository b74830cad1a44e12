/*
 * Boolean preference shown as a Switch. handleChange works as a one-shot flag. When onBindView has
 * to move the switch to match the stored value, the resulting onCheckedChanged call is swallowed
 * instead of persisted. Later changes go through the active check and the change listener, and a
 * rejected change is flipped back.
 */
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
    /**
     * False only while a programmatic setChecked from onBindView is about to be delivered.
     */
    public boolean handleChange;
    public boolean showDivider;
    public Switch switchView;

    @Override
    @SuppressLint({"MissingSuperCall"})
    public View onCreateView(ViewGroup parent) {
        return ViewUtils.inflate(parent, R.layout.pref_switch_layout, parent, false);
    }

    public SwitchPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SwitchPreference);
        this.showDivider = typedArray.getBoolean(R.styleable.SwitchPreference_showDivider, false);
        typedArray.recycle();
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        this.defaultValue = a.getBoolean(index, false);
        return Boolean.valueOf(this.defaultValue);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        this.switchView = (Switch) view.findViewById(R.id.switcher);
        // INVISIBLE keeps the divider's space in the layout while hiding it.
        view.findViewById(R.id.divider).setVisibility(this.showDivider ? View.VISIBLE : View.INVISIBLE);
        view.setOnClickListener(this);
        this.switchView.setOnCheckedChangeListener(this);
        // If the switch already shows the stored value, no callback will fire and handling stays
        // on. Otherwise the setChecked below fires once with handling off.
        this.handleChange = this.switchView.isChecked() == getPersistedBoolean(this.defaultValue);
        if (!this.handleChange) {
            this.switchView.setChecked(getPersistedBoolean(this.defaultValue));
        }
    }

    @Override
    public void onClick(View v) {
        // With a click listener or an intent, an active row opens that target. With neither, the
        // tap toggles the switch and the active check happens in onCheckedChanged. Every path that
        // falls through ends in the inactive notice.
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
        if (!this.handleChange) {
            this.handleChange = true;
        } else if (!this.active) {
            // While inactive, the change is undone so the switch matches the stored state again.
            buttonView.setChecked(!isChecked);
            NativeBase.notifyInactive(MyAppliciation.instance);
        } else if (callChangeListener(Boolean.valueOf(isChecked))) {
            persistBoolean(isChecked);
        } else {
            // setChecked from inside this callback is not broadcast, so the next change must still count
            this.handleChange = true;
            buttonView.setChecked(!isChecked);
        }
    }
}
