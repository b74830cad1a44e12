/*
 * A boolean setting shown as a Switch and stored under R.id.switcher, with a divider that is
 * visible when "show_divider" is true. Row taps toggle the switch unless the click handler
 * consumes them, and every toggle goes through onCheckedChanged.
 */
package com.example.negativeonescreen.pro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

public class SwitchItem extends SettingItem implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public View divider;
    public Switch switchView;
    public boolean reportChange;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // setChecked fires the listener only when the state changes. If the switch already matches
        // the stored value, reportChange is true and later user toggles are reported. If it does
        // not match, reportChange is false, so the listener call caused by the next line is
        // swallowed instead of being offered as an edit.
        this.reportChange = switchView.isChecked() == (Boolean) getOrDefault(R.id.switcher, false);
        switchView.setChecked((Boolean) getOrDefault(R.id.switcher, false));
        divider.setVisibility((Boolean) getOrDefault("show_divider", false) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (this.clickHandler == null || !this.clickHandler.onItemClick(this)) {
            switchView.toggle();
        }
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        View view = ViewUtils.inflate(viewGroup, R.layout.pref_switch_layout, viewGroup, false);
        switchView = (Switch) view.findViewById(R.id.switcher);
        divider = view.findViewById(R.id.divider);
        view.setOnClickListener(this);
        switchView.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (!this.reportChange) {
            this.reportChange = true;
        } else if (notifyChange(R.id.switcher, isChecked)) {
            put(R.id.switcher, isChecked);
        } else {
            // A refused change flips the switch back.
            button.setChecked(!isChecked);
        }
    }
}
