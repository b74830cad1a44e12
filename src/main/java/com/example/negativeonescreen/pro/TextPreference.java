/*
 * A preference that always reports itself enabled, so it stays clickable, and shows its inactive
 * state only by fading its row to 0.4 alpha. The summary view is captured again on every bind.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TextPreference extends Preference {
    public boolean active = true;
    public TextView summaryView;

    public TextPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        summaryView = (TextView) view.findViewById(android.R.id.summary);
        view.setAlpha(active ? 1.0f : 0.4f);
    }
}
