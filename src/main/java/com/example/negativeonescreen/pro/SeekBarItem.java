/*
 * A numeric setting edited either by dragging a SeekBar or by tapping the row to open a
 * NumberStepperDialog. Both paths end in onStopTrackingTouch, which offers the progress to the
 * change handler and either stores it under R.id.seekbar or, if refused, snaps the bar back to the
 * stored value. Bounds come from "min_value" (default 0) and "max_value" (default 100).
 */
package com.example.negativeonescreen.pro;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class SeekBarItem extends SettingItem implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, NumberStepperDialog.OnValueChangedListener {
    public NumberStepperDialog dialog;
    public SeekBar seekBar;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Values under min_value are pushed up. The setProgress call re-enters this method, so the
        // summary below reads the clamped progress.
        if (progress < getMinValue()) {
            seekBar.setProgress(getMinValue());
        }
        StringBuilder sb = new StringBuilder();
        sb.append(seekBar.getProgress());
        sb.append((String) getOrDefault("unit", ""));
        summaryView.setText(sb.toString());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (notifyChange(R.id.seekbar, Integer.valueOf(seekBar.getProgress()))) {
            put(R.id.seekbar, seekBar.getProgress());
        } else {
            seekBar.setProgress(getSavedProgress());
        }
    }

    @Override
    public void onValueChanged(int value) {
        // Progress is set first so that the commit below reads the dialog's value.
        seekBar.setProgress(value);
        onStopTrackingTouch(seekBar);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        view.setOnClickListener(this);
        summaryView.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        sb.append(getSavedProgress());
        sb.append((String) getOrDefault("unit", ""));
        summaryView.setText(sb.toString());
        // Max is set before progress because the SeekBar clamps progress to its current max. With
        // a stored 150 and max_value 200, the opposite order would clamp to the default max of
        // 100.
        seekBar.setMax(getMaxValue());
        seekBar.setProgress(getSavedProgress());
    }

    public final int getSavedProgress() {
        return getInt(R.id.seekbar, 0);
    }

    public final int getMinValue() {
        return (Integer) getOrDefault("min_value", Integer.valueOf(0));
    }

    public final int getMaxValue() {
        return (Integer) getOrDefault("max_value", Integer.valueOf(100));
    }

    @Override
    public void onClick(View view) {
        if (dialog == null) {
            dialog = new NumberStepperDialog(view.getContext());
            dialog.valueListener = this;
        }
        dialog.setMinValue(getMinValue());
        dialog.maxValue = getMaxValue();
        dialog.setValue(seekBar.getProgress());
        dialog.setTitle(getString(android.R.id.title, ""));
        dialog.showWithGravity(view, Gravity.CENTER);
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        View view = ViewUtils.inflate(viewGroup, R.layout.pref_seek_layout, viewGroup, false);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        return view;
    }
}
