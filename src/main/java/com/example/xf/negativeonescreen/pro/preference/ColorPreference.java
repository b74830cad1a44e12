/*
 * Preference row that shows a stored color as a swatch and edits it through a ColorPickerDialog.
 * onBindView paints the swatch from the persisted int. A click opens the shared dialog preloaded
 * with that value. The dialog reports back through onColorChanged, which persists the pick and
 * repaints the swatch if the change listener accepts it.
 */
package com.example.xf.negativeonescreen.pro.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.example.negativeonescreen.pro.MyAppliciation;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.TextPreference;
import com.example.negativeonescreen.pro.NativeBase;
import com.example.xf.negativeonescreen.pro.ColorPickerDialog;
import com.example.negativeonescreen.pro.ViewUtils;

public class ColorPreference extends TextPreference implements ColorPickerDialog.ColorListener, View.OnClickListener {
    public ColorPickerDialog colorDialog;
    /**
     * Fallback whenever no int is persisted yet; -1 is opaque white unless the XML default
     * replaces it.
     */
    public int color = -1;
    public View previewView;

    @Override
    @SuppressLint({"MissingSuperCall"})
    public View onCreateView(ViewGroup parent) {
        return ViewUtils.inflate(parent, R.layout.pref_color_layout, parent, false);
    }

    public ColorPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // The default arrives as the string returned by onGetDefaultValue, e.g. "#FF0000".
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        if (defaultValue != null) {
            this.color = Color.parseColor((String) defaultValue);
        }
    }

    @Override
    public void onColorChanged(int viewId, int newColor) {
        // A listener returning false vetoes the change, so nothing is stored and the swatch keeps
        // its old color. previewView must already have been set by onBindView.
        if (callChangeListener(newColor)) {
            persistInt(newColor);
            previewView.setBackgroundColor(newColor);
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        this.previewView = view.findViewById(R.id.color);
        this.previewView.setBackgroundColor(getPersistedInt(this.color));
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When not active, the click only raises the inactive notice and no dialog opens.
        if (!this.active) {
            NativeBase.notifyInactive(MyAppliciation.instance);
            return;
        }
        // The dialog is created once and reused. setColor below reloads the persisted value on
        // every opening, so each opening starts from the stored color.
        if (this.colorDialog == null) {
            this.colorDialog = new ColorPickerDialog(getContext());
            this.colorDialog.listener = this;
        }
        this.colorDialog.setColor(getPersistedInt(this.color));
        this.colorDialog.showAnchored(v, 0);
    }
}
