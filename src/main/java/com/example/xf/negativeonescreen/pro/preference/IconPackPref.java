/*
 * Preference row that shows the icon of the chosen icon pack and lets the user pick another from a
 * ThemePickerDialog. The pack name is stored as a string. onBindView and the dialog listener both
 * read it back from storage and pass it to IconLoader, so the icon reflects what was persisted.
 * The static helpers forward to the preference's own persistence and change-listener calls.
 */
package com.example.xf.negativeonescreen.pro.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.TextPreference;
import com.example.negativeonescreen.pro.IconLoader;
import com.example.negativeonescreen.pro.ThemePickerDialog;
import com.example.negativeonescreen.pro.ViewUtils;

public class IconPackPref extends TextPreference implements View.OnClickListener {
    public ThemePickerDialog packDialog;
    public ImageView iconView;

    @Override
    @SuppressLint("MissingSuperCall")
    public View onCreateView(ViewGroup viewGroup) {
        return ViewUtils.inflate(viewGroup, R.layout.pref_icon_layout, viewGroup, false);
    }

    public IconPackPref(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        view.setOnClickListener(this);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        // With nothing persisted, the name passed to IconLoader is null.
        IconLoader.getInstance().loadIcon(iconView, readPackName(this, null), null);
    }

    @Override
    public void onClick(View v) {
        if (this.packDialog == null) {
            // The dialog and its listener are built on the first click only and kept for later
            // clicks.
            this.packDialog = new ThemePickerDialog(getContext(), 0);
            this.packDialog.listener = new ThemePickerDialog.ThemeSelectListener() {
                @Override
                public void onThemeSelected(String iconPack) {
                    // If the change listener rejects the pack, nothing is stored and the icon
                    // stays as it was.
                    if (notifyChange(IconPackPref.this, iconPack)) {
                        persistPackName(IconPackPref.this, iconPack);
                        // Reloads from the stored value rather than from the iconPack argument, so
                        // what shows is what was saved.
                        IconLoader.getInstance().loadIcon(IconPackPref.this.iconView, readPackName(IconPackPref.this, null), null);
                    }
                }
            };
        }
        // Anchored on the icon view, which onBindView must have set before this runs.
        packDialog.showWithGravity(iconView, Gravity.CENTER);
    }

    /**
     * Returns the stored pack name, or null when none has been stored.
     */
    public static String readPackName(IconPackPref iconPackPref, String defaultValue) {
        return iconPackPref.getPersistedString(null);
    }

    public static boolean notifyChange(IconPackPref iconPackPref, Object newValue) {
        return iconPackPref.callChangeListener(newValue);
    }

    public static boolean persistPackName(IconPackPref iconPackPref, String packageName) {
        return iconPackPref.persistString(packageName);
    }
}
