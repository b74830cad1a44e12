/*
 * Lists the apps that have scenario settings, lets the user add apps through a picker, open each
 * app's settings in ScenarioModeConfigActivity, and remove entries. Loading takes two passes of
 * run(): a worker thread reads the store and resolves app labels, then a pass posted to the main
 * thread hands the result to the adapter. The scenarios map (package name to a CellPosition list)
 * and the apps list are edited together. The changed flag records every edit, so finish() writes
 * or deletes the store file only when something changed and then tells the running MainService to
 * reload.
 */
package com.example.xf.negativeonescreen.pro.activity.scenariomodeapp;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.example.negativeonescreen.pro.AppEntry;
import com.example.negativeonescreen.pro.AppListAdapter;
import com.example.negativeonescreen.pro.AppPickerPage;
import com.example.negativeonescreen.pro.CellPosition;
import com.example.negativeonescreen.pro.IconViewHolder;
import com.example.negativeonescreen.pro.PermissionHelper;
import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.RecyclerActivity;
import com.example.negativeonescreen.pro.ScenarioModeStore;
import com.example.negativeonescreen.pro.TaskExecutor;
import com.example.negativeonescreen.pro.ToastHelper;
import com.example.xf.negativeonescreen.pro.activity.scenariomodeconfig.ScenarioModeConfigActivity;
import com.example.xf.negativeonescreen.pro.service.MainService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScenarioModeAppActivity extends RecyclerActivity implements Runnable {

  @Override
  public String getHeaderTitle() {
    return getString(R.string.apps_scenario);
  }

  @Override
  public RecyclerView.Adapter createAdapter() {
    return
        appAdapter = new AppListAdapter(this, null) {
          @Override
          public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = new IconViewHolder(
                getLayoutInflater().inflate(R.layout.scenario_mode_activity_app_layout, parent, false));
            vh.itemView.setOnClickListener(ScenarioModeAppActivity.this);
            return vh;
          }
        };
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Any launch whose action is not "1" finishes at once, before packageManager is set or loading
    // starts.
    if (!"1".equals(getIntent().getAction())) {
      finish();
      return;
    }
    packageManager = getPackageManager();
    TaskExecutor.getInstance().executor.execute(this);
  }

  // runs first on a worker thread to load the stored scenarios, then again on the main thread to show them
  @Override
  public void run() {
    if (Thread.currentThread() == getMainLooper().getThread()) {
      loadingBar.setVisibility(View.GONE);
      // With no stored scenarios, apps is still null here, so the empty icon stays visible and the
      // adapter receives null.
      setEmptyIconHidden(apps != null && apps.size() != 0);
      appAdapter.setItems(apps);
      return;
    }
    scenarioStorage = new ScenarioModeStore();
    scenarios = scenarioStorage.load();
    if (scenarios != null) {
      apps = new ArrayList<>();
      for (String pkgName : scenarios.keySet()) {
        // A package that can no longer be resolved is left out of apps but kept in scenarios, so
        // it is written back on the next save.
        try {
          ApplicationInfo info = packageManager.getApplicationInfo(pkgName, 0);
          apps.add(new AppEntry(
              info.loadLabel(packageManager).toString(),
              pkgName,
              null));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    TaskExecutor.getInstance().mainHandler.post(this);
  }

  public AppPickerPage appPickerDialog;

  @Override
  public void onClick(View view) {
    PermissionHelper permissionHelper = new PermissionHelper(this);
    // Every click first requires the write-settings permission; without it the user is sent to
    // grant it and the click is dropped.
    if (!permissionHelper.hasWriteSettings()) {
      permissionHelper.openWriteSettings();
      return;
    }
    if (view.getId() == R.id.add) {
      // The picker is built on the first click and reused afterwards.
      if (appPickerDialog == null) {
        AppPickerPage picker = new AppPickerPage(this);
        picker.listener = new AppPickerPage.SelectionListener() {
          @Override
          public void onSelected(List<AppEntry> list) {
            // Only the first selected entry is used.
            AppEntry appEntry = list.get(0);
            // Creating the list and handing it to the adapter here lets later inserts show up when
            // nothing was loaded.
            if (apps == null) {
              apps = new ArrayList<>();
              appAdapter.setItems(apps);
            }
            if (scenarios == null) {
              scenarios = new HashMap<>();
            }
            // Duplicates are detected through AppEntry equality and ignored.
            if (!apps.contains(appEntry)) {
              changed = true;
              apps.add(appEntry);
              // A new app starts with a null list; the config activity turns a null extra into an
              // empty list.
              scenarios.put(appEntry.packageName, null);
              appAdapter.notifyItemInserted(apps.size() - 1);
              recyclerView.scrollToPosition(apps.size());
              emptyIcon.setVisibility(apps != null && apps.size() != 0 ? View.GONE : View.VISIBLE);
            }
          }
        };
        appPickerDialog = picker;
      }
      appPickerDialog.showWithGravity(recyclerView, Gravity.CENTER);
      return;
    }

    // The tapped row's index is read from the view's tag.
    AppEntry entry = apps.get((int) view.getTag());
    // Remembered so onActivityResult knows which package to update.
    selectedPackage = entry.packageName;
    startActivityForResult(
        new Intent(this, ScenarioModeConfigActivity.class)
            .putExtra("data1", entry.label)
            .putExtra("data2", scenarios.get(selectedPackage)),
        0);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The config activity sets RESULT_OK in its own finish(), so any normal return from it stores
    // its list and marks the data as changed.
    if (resultCode == RESULT_OK) {
      changed = true;
      //noinspection unchecked
      scenarios.put(selectedPackage, (ArrayList) data.getSerializableExtra("data1"));
    }
  }

  @Override
  public void finish() {
    if (changed) {
      boolean saved = false;
      changed = false;
      // A non-empty map is written to the file; an empty map deletes the existing file; with no
      // file and nothing to store, the save counts as successful.
      if (scenarios != null && scenarios.size() != 0) {
        scenarioStorage.scenarioMap = scenarios;
        saved = scenarioStorage.writeFile(scenarioStorage.scenarioFilePath);
      } else if (scenarioStorage.fileExists(scenarioStorage.scenarioFilePath)) {
        // nothing left to store: drop the file
        if (new File(scenarioStorage.scenarioFilePath).delete()) {
          saved = true;
        }
      } else {
        saved = true;
      }
      if (!saved) {
        ToastHelper.getInstance().show(R.string.failed);
      }
      // The service is notified as if the "scenario_mode" preference had changed, so it can pick
      // up the new data.
      MainService service = MainService.instance;
      if (service != null) {
        service.onSharedPreferenceChanged(DensityUtil.getPreferences(), "scenario_mode");
      }
      ToastHelper.getInstance().show(R.string.successfully_saved);
    }
    super.finish();
  }

  @Override
  public void removeItem(int position) {
    changed = true;
    // The entry is removed from both the list and the map so the two stay in step for the next
    // save.
    AppEntry entry = apps.remove(position);
    scenarios.remove(entry.packageName);
    appAdapter.notifyItemRangeRemoved(position, 1);
    // Rebinding every row from the removed position onward refreshes the positions those rows
    // show.
    appAdapter.notifyItemRangeChanged(position, apps.size(), null);
    setEmptyIconHidden(apps != null && apps.size() != 0);
  }

  public PackageManager packageManager;
  /**
   * Maps a package name to its list of scenario entries; a null list means the app was added but
   * never configured.
   */
  public Map<String, ArrayList<CellPosition>> scenarios;
  public ScenarioModeStore scenarioStorage;
  public List<AppEntry> apps;
  public AppListAdapter appAdapter;
  /**
   * Set by any add, edit or removal, and cleared when finish() saves.
   */
  public boolean changed;
  public String selectedPackage;
}
