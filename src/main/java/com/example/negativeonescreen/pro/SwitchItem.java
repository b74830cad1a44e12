package com.example.negativeonescreen.pro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

public class SwitchItem extends SettingItem implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public View divider;
    public Switch switchView;
    public boolean suppressChange;

    @Override // com.example.negativeonescreen.pro.SettingItem
    public void bindView(View view) {
        super.bindView(view);
        this.suppressChange = switchView.isChecked() == ((Boolean) getOrDefault(Integer.valueOf(R.id.switcher), false)).booleanValue();
        switchView.setChecked(((Boolean) getOrDefault(Integer.valueOf(R.id.switcher), false)).booleanValue());
        divider.setVisibility(((Boolean) getOrDefault("show_divider", false)).booleanValue() ? 0 : 4);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.clickHandler == null || !this.clickHandler.onItemClick(this)) {
            switchView.toggle();
        }
    }

    @Override // com.example.negativeonescreen.pro.SettingItem
    public View createView(ViewGroup viewGroup) {
        View inflate2 = ViewUtils.inflate(viewGroup, R.layout.pref_switch_layout, viewGroup, false);
        switchView = (Switch) inflate2.findViewById(R.id.switcher);
        divider = inflate2.findViewById(R.id.divider);
        inflate2.setOnClickListener(this);
        switchView.setOnCheckedChangeListener(this);
        return inflate2;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (!this.suppressChange) {
            this.suppressChange = true;
        } else if (notifyChange(R.id.switcher, Boolean.valueOf(z))) {
            put(R.id.switcher, Boolean.valueOf(z));
        } else {
            compoundButton.setChecked(!z);
        }
    }
}
