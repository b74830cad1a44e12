/*
 * A setting that keeps a color under R.id.color and shows it as a swatch's background. Clicking
 * opens a reused ColorPickerDialog, and a chosen color is stored and painted only if the change
 * handler accepts it.
 */
package com.example.negativeonescreen.pro;

import android.view.View;
import android.view.ViewGroup;

import com.example.xf.negativeonescreen.pro.ColorPickerDialog;

public class ColorItem extends SettingItem implements View.OnClickListener, ColorPickerDialog.ColorListener {
    public View colorView;
    public ColorPickerDialog colorDialog;

    @Override
    public void onClick(View view) {
        if (colorDialog == null) {
            colorDialog = new ColorPickerDialog(view.getContext());
            colorDialog.listener = this;
        }
        // The dialog is preloaded with the stored color each time, with -1 used when none is
        // stored.
        colorDialog.setColor(getInt(R.id.color, -1));
        colorDialog.showCentered(view, 0);
    }

    @Override
    public void onColorChanged(int id, int color) {
        if (notifyChange(R.id.color, Integer.valueOf(color))) {
            put(R.id.color, color);
            colorView.setBackgroundColor(color);
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = ViewUtils.inflate(parent, R.layout.pref_color_layout, parent, false);
        // colorView is captured here and used by bindView and onColorChanged, so createView must
        // run first.
        colorView = view.findViewById(R.id.color);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        colorView.setBackgroundColor(getInt(R.id.color, -1));
    }
}
