/*
 * Edits the scenario entries of one app, receiving its label in extra "data1" and its CellPosition
 * list in extra "data2". Adding an entry picks an option from a list dialog and builds a
 * CellPosition from the option index, whose row then holds a starting value read from the system.
 * finish() always returns the list with RESULT_OK, which ScenarioModeAppActivity then stores under
 * the app's package name.
 */
package com.example.xf.negativeonescreen.pro.activity.scenariomodeconfig;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.example.negativeonescreen.pro.CellPosition;
import com.example.negativeonescreen.pro.OptionListView;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.RecyclerActivity;
import com.example.negativeonescreen.pro.ScenarioModeAdapter;
import com.example.negativeonescreen.pro.SettingItem;
import com.example.negativeonescreen.pro.SettingsList;
import com.example.negativeonescreen.pro.ToastHelper;

import java.util.ArrayList;

public class ScenarioModeConfigActivity extends RecyclerActivity
    implements
    OptionListView.OnOptionClickListener,   // when add new
    SettingItem.ChangeHandler,
    ScenarioModeAdapter.ScenarioClickListener {

  @Override
  public String getHeaderTitle() {
    String title = getIntent().getStringExtra("data1");
    // A missing label ends the activity, but null is still returned as the title.
    if (title == null) {
      finish();
    }
    return title;
  }

  @Override
  public RecyclerView.Adapter<?> createAdapter() {
    // A null extra, as for a newly added app, becomes an empty list.
    items = (ArrayList<CellPosition>) getIntent().getSerializableExtra("data2");
    if (items == null) {
      items = new ArrayList<>();
    }
    return itemAdapter = new ScenarioModeAdapter(items, this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadingBar.setVisibility(View.GONE);
    // items has to be set by createAdapter before this point, or this call fails.
    setEmptyIconHidden(items.size() != 0);
    optionNames = getResources().getStringArray(R.array.scenario_mode_options);
  }

  @Override
  public void finish() {
    // The result is always RESULT_OK, so the caller stores the list even after a plain back press.
    setResult(RESULT_OK, new Intent().putExtra("data1", items));
    super.finish();
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.add) {
      if (optionsDialog == null) {
        optionsDialog = new OptionListView(this, 1);
        optionsDialog.setOptions(null, optionNames, this);
      }
      optionsDialog.showWithGravity(recyclerView, Gravity.CENTER);
    }
  }

  @Override
  public void onClick(int option) {
    // Duplicates are found through CellPosition equality against a row of 0; pendingItem is
    // replaced even when the option is already present.
    if (items.contains(pendingItem = new CellPosition(option, 0))) {
      return;
    }
    // start from the current system value of the chosen option
    switch (option) {
      // Option 0 starts from the current music stream volume.
      case 0:
        pendingItem.row = ((AudioManager) getSystemService(AUDIO_SERVICE))
            .getStreamVolume(AudioManager.STREAM_MUSIC);
        break;

      case 1: {
        int brightness;
        try {
          brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
          ToastHelper.getInstance().show(e.getMessage(), 1500L);
          brightness = 0;
        }
        pendingItem.row = brightness;
        break;
      }
    }
    items.add(pendingItem);
    itemAdapter.notifyItemInserted(items.size() - 1);
    recyclerView.scrollToPosition(items.size());
    setEmptyIconHidden(items.size() != 0);
  }

  @Override
  public boolean onValueChange(int position, Object newVal, SettingItem settingItem) {
    // The new value goes to pendingItem rather than to the item at the given position, and the row
    // refreshed is the one stored in the position field.
    pendingItem.row = (int) newVal;
    itemAdapter.notifyItemChanged(this.position);
    return true;
  }

  public SettingsList valuePicker;
  public OptionListView optionsDialog;
  public int position;
  public CellPosition pendingItem;
  public ArrayList<CellPosition> items;
  public String[] optionNames;
  public ScenarioModeAdapter itemAdapter;

  @Override
  public void removeItem(int position) {
    // Removal happens only locally; the change reaches the caller through the list returned in
    // finish().
    items.remove(position);
    itemAdapter.notifyItemRangeRemoved(position, 1);
    itemAdapter.notifyItemRangeChanged(position, items.size(), null);
    setEmptyIconHidden(items.size() != 0);
  }
}
