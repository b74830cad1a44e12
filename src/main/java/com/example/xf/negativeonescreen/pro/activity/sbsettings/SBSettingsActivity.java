/*
 * Shows a preference screen loaded from an XML resource and wires two of its entries: a clickable
 * one that opens a theme picker, and a seek preference that gets this activity as its host.
 * Picking a theme deletes the image stored under the previously saved background name and then
 * records the new name under the same key.
 */
package com.example.xf.negativeonescreen.pro.activity.sbsettings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.Gravity;

import com.example.negativeonescreen.pro.BasePreferenceActivity;
import com.example.negativeonescreen.pro.FileUtils;
import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.PressRippleView;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ThemePickerDialog;
import com.example.xf.negativeonescreen.pro.preference.SeekPreference;

public class SBSettingsActivity extends BasePreferenceActivity
    implements Preference.OnPreferenceClickListener, SeekPreference.SettingsHost {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.sb_settings);

    //noinspection ConstantConditions
    findPreference("sb_self_define").setOnPreferenceClickListener(this);
    //noinspection ConstantConditions
    ((SeekPreference) findPreference("mouse_operation_range")).host = this;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    ThemePickerDialog dialog = new ThemePickerDialog(this, 1);
    dialog.listener = new ThemePickerDialog.ThemeSelectListener() {
      @Override
      public void onThemeSelected(String name) {
        SharedPreferences sp = DensityUtil.getPreferences();
        String oldPath = sp.getString("sb_bg_path", null);
        // remove the previously chosen background image before storing the new one
        if (!TextUtils.isEmpty(oldPath)) {
          // The saved value is a name relative to the data directory's image folder, so the full
          // path is rebuilt before deleting.
          new FileUtils().deleteRecursively(DensityUtil.getDataDir() + "/image/" + oldPath);
        }
        // apply() stores the name without waiting for the disk write.
        DensityUtil.getEditor().putString("sb_bg_path", name).apply();
      }
    };
    dialog.showWithGravity(getListView(), Gravity.CENTER);
    return true;
  }

  public PressRippleView rippleView;
}
