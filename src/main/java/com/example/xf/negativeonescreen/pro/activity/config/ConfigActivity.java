/*
 * Lists the configuration workspaces kept as subfolders of the app's external Documents directory
 * and lets the user open, import, export, delete or switch to one. Long-running work goes through
 * run(): a UI handler sets the shared mode field, runTask hands this object to the executor, the
 * worker branch does the file work, and then it posts this object back to the main handler. The
 * main-thread branch reads the same mode plus the result fields (items, resultPath, deleted) to
 * update the grid. Switching workspaces also blocks the worker on a semaphore while the main
 * thread asks about each app the workspace lists, then rewrites the default shared preferences and
 * restarts the process.
 */
package com.example.xf.negativeonescreen.pro.activity.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.LoadingView;
import com.example.negativeonescreen.pro.OptionListView;
import com.example.negativeonescreen.pro.FloatingDialog;
import com.example.negativeonescreen.pro.TextInputDialog;
import com.example.negativeonescreen.pro.ToastHelper;
import com.example.negativeonescreen.pro.TaskExecutor;
import com.example.xf.negativeonescreen.pro.FilePickerDialog;
import com.example.negativeonescreen.pro.FileUtils;
import com.example.negativeonescreen.pro.FileEntry;
import com.example.negativeonescreen.pro.ViewUtils;
import com.example.negativeonescreen.pro.BaseActivity;
import com.example.negativeonescreen.pro.WorkspaceListAdapter;
import com.example.negativeonescreen.pro.PreviewLoader;
import com.example.negativeonescreen.pro.DeleteListener;
import com.example.negativeonescreen.pro.SpanSizeLookup;
import com.example.negativeonescreen.pro.DensityUtil;
import com.example.xf.negativeonescreen.pro.activity.LaunchActivity;
import com.example.xf.negativeonescreen.pro.activity.configdetail.ConfigDetailActivity;
import com.example.xf.negativeonescreen.pro.service.MainService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves as the runnable, the comparator and the listener for clicks, text input,
 * dialog buttons and menu options, and most callbacks branch on the shared mode field.
 */
public class ConfigActivity extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener, Runnable, TextInputDialog.OnTextConfirmListener, Comparator,
        FloatingDialog.OnButtonClickListener, OptionListView.OnOptionClickListener {
    /**
     * Entry last tapped or long-pressed; every per-item action and every result handler reads it.
     */
    public FileEntry selectedItem;
    /**
     * Filled by the worker in mode 0. Adapter positions are list index plus one throughout, so
     * index 0 is position 1 (see getChildAdapterPosition(v) - 1, removeItem(i + 1),
     * updateItem(index + 1)).
     */
    public List<FileEntry> items;
    public WorkspaceListAdapter adapter;
    public OptionListView itemMenu;
    public LoadingView loadingDialog;
    public FilePickerDialog fileChooser;
    public TextInputDialog nameDialog;
    public FloatingDialog switchDialog, deleteDialog, appDialog;
    /**
     * 0 load list, 1 switch, 2 export to a chosen folder, 3 export to cache and open, 4 delete, 5
     * import a .config archive, 6 create from a typed name, 7 ask about a missing app, 8 asking
     * finished. It must be set before runTask or a dialog, because both threads and the dialog
     * callbacks branch on it.
     */
    public int mode;
    /**
     * configName and importName are the new folder names for modes 5 and 6; appName and
     * currentPackage describe the app entry currently being asked about.
     */
    public String configName, importFilePath, importName, appName, currentPackage;
    /**
     * basePath is the folder exportConfig writes into; resultPath is the path produced by modes 2,
     * 3, 5 and 6, where null means the task failed.
     */
    public String basePath, resultPath;
    /**
     * deleted is the outcome of mode 4; cancelled stops the whole app-check loop in mode 1 and
     * skipCurrent moves it past one entry.
     */
    public boolean deleted, cancelled, skipCurrent;
    public File appFile;
    /**
     * Starts with zero permits, so the worker's acquire blocks until onButtonClick or onResume
     * releases one.
     */
    public Semaphore gate = new Semaphore(0);
    public RecyclerView recyclerView;
    /**
     * Path of the active workspace; the matching entry is marked selected and cannot be deleted or
     * switched to.
     */
    public String currentWorkspace = DensityUtil.getDataDir();
    public ImageView previewView;
    public TextView appNameView;
    public final FileUtils fileOps = new FileUtils();


    /**
     * The worker ends by posting this object to the main handler, and that pass of run dismisses
     * the dialog shown here.
     */
    public final void runTask() {
        TaskExecutor.getInstance().executor.execute(this);
        showLoadingDialog();
    }

    public final void showLoadingDialog() {
        // Created once and made non-cancelable, so it closes only when run's main-thread branch
        // dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingView(this);
            loadingDialog.cancelable = false;
        }
        loadingDialog.showWithGravity(recyclerView, Gravity.CENTER);
    }

    public final void showFileChooser() {
        if (fileChooser == null) {
            fileChooser = new FilePickerDialog(this);
            // The filter doubles as the pick handler. In mode 2 the picked path becomes the export
            // folder; in mode 5 only .config files whose stripped name is not already used are
            // taken. Any accepted pick starts the task, and false rejects the pick.
            fileChooser.fileFilter = new FilePickerDialog.FileAcceptor() {
                @Override
                public boolean accept(File f) {
                    switch (mode) {
                        case 2:
                            basePath = f.getAbsolutePath();
                            break;
                        case 5:
                            String fileName = f.getName();
                            if (fileName.endsWith(".config")) {
                                // Strips the 7-character ".config" suffix: "work.config" becomes
                                // "work", which is later used as the new folder name.
                                configName = fileName.substring(0, fileName.length() - 7);
                                if (hasItemNamed(configName)) {
                                    ToastHelper.getInstance().show(R.string.name_exists);
                                    return false;
                                }
                                importFilePath = f.getAbsolutePath();
                                mode = 5;
                                break;
                            } else {
                                ToastHelper.getInstance().show(R.string.file_select_notice);
                                return false;
                            }
                        // The chooser is only opened in modes 2 and 5, so any other mode rejects
                        // the pick.
                        default:
                            return false;
                    }
                    runTask();
                    return true;
                }
            };
        }
        // The chooser is shared by export and import, so its mode and title are set again each
        // time it is shown.
        switch (mode) {
            case 2:
                fileChooser.setMode(0);
                fileChooser.setTitleRes(R.string.select_dir);
                break;
            case 5:
                fileChooser.setMode(1);
                fileChooser.setTitleRes(R.string.iss);
        }
        fileChooser.showWithGravity(recyclerView, Gravity.CENTER);
    }

    /**
     * Zips the selected workspace into basePath/<name>.config; for example basePath "/x/out" and
     * name "work" give "/x/out/work.config". It returns that path, or null after deleting the
     * partial archive if any step failed.
     */
    public final String exportConfig() {
        String filePath = ViewUtils.appendBoth(new StringBuilder().append(basePath).append("/"),
                selectedItem.fileName, ".config");
        String sourcePath = selectedItem.filePath;
        boolean success = false;
        ZipOutputStream zipOut = null;
        if (fileOps.ensureParentDirectory(filePath)) {
            try {
                zipOut = new ZipOutputStream(new FileOutputStream(filePath));
                File source = new File(sourcePath);
                // A folder's direct children are added with an empty prefix, so the archive root
                // holds the workspace contents rather than the folder itself; modes 4 and 5 unzip
                // such an archive straight into a workspace folder. A null listFiles still counts
                // as success and yields an empty archive.
                if (source.isFile()) {
                    fileOps.addFileToZip(zipOut, source, "");
                } else {
                    File[] files = source.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            fileOps.addFileToZip(zipOut, file, "");
                        }
                    }
                }
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the file before a failed export deletes it.
                if (zipOut != null) {
                    try {
                        zipOut.flush();
                        zipOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (!success) {
            fileOps.deleteRecursively(filePath);
            filePath = null;
        }
        return filePath;
    }

    /**
     * Makes sure basePath holds config/config, then copies between basePath/config/pref and the
     * app's default preferences file. An IOException from the asset or the copy shows its message
     * for 3 seconds and returns false, and mode 6 then deletes the new folder.
     */
    public final boolean prepareConfig(String basePath) {
        String filePath = ViewUtils.concat(basePath, "/config/config");
        try {
            // a workspace without a config gets the bundled default one
            if (!fileOps.fileExists(filePath)) {
                String configPath = getExternalCacheDir().getAbsolutePath() + "/" + "默认.config";
                // The bundled "config" asset is written to the external cache only when no cached
                // copy exists, and later calls reuse it; if writing fails nothing is unzipped, but
                // the preferences copy still runs.
                if (fileOps.fileExists(configPath) || fileOps.writeStream(configPath, getAssets().open("config"))) {
                    fileOps.unzipFile(basePath, configPath);
                }
            }
            fileOps.copyFile(basePath
                    + "/config/pref", getApplicationInfo().dataDir + "/shared_prefs" +
                    "/" + getPackageName() + "_preferences.xml");
        } catch (IOException e) {
            ToastHelper.getInstance().show(e.getMessage(), 3000L);
            return false;
        }
        return true;
    }

    /**
     * Exact, case-sensitive match on fileName, used to keep folder names unique before an import
     * or rename; items must already be loaded.
     */
    public final boolean hasItemNamed(String name) {
        int i = items.size() - 1;
        boolean found = false;
        for (; i >= 0; --i) {
            if (items.get(i).fileName.equals(name)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Builds an entry from the folder's modification time, path and name, and tags it with the
     * first name in the profile's comma-separated "preview" value: "a.png,b.png" gives "a.png". A
     * missing or unparsable profile is logged and leaves the tag null.
     */
    public final FileEntry loadItem(File file) {
        FileEntry item = new FileEntry(file.lastModified(), file.getAbsolutePath(), file.getName());
        String firstPreview = null;
        try {
            JSONObject jsonObject = new JSONObject(fileOps.readText(item.filePath + "/config/profile"));
            String previewList = jsonObject.optString("preview");
            if (!TextUtils.isEmpty(previewList)) {
                String[] previews = previewList.split(",");
                if (previews.length > 0) {
                    firstPreview = previews[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        item.tag = firstPreview;
        item.selected = currentWorkspace.equals(item.filePath);
        return item;
    }

    @Override
    public int compare(Object p1, Object p2) {
        return Long.compare(((FileEntry) p1).id, ((FileEntry) p2).id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_layout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setClipToPadding(false);
        // Sets 25dp left and 30dp right padding; turning off clipToPadding lets items scroll into
        // the padding.
        recyclerView.setPadding((int) DensityUtil.dpToPx(25), 0, (int) DensityUtil.dpToPx(30), 0);
        recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        recyclerView.setVerticalScrollBarEnabled(false);
        adapter = new WorkspaceListAdapter(this, this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Uses a two-column grid, and the span lookup gets this activity.
        layoutManager.setSpanSizeLookup(new SpanSizeLookup(this));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The first load runs on the executor without the loading dialog; mode 0's main-thread
        // pass hands the list to the adapter.
        mode = 0;
        TaskExecutor.getInstance().executor.execute(this);
    }

    // Runs the current mode's work on the executor, then again on the main thread to show its result.
    @Override
    public void run() {
        String configPath = null;
        // The same runnable is posted to both threads, so it tells them apart by comparing with
        // the main looper's thread.
        if (Thread.currentThread() == getMainLooper().getThread()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            switch (mode) {
                // The worker has finished asking about apps; mode goes back to 1 and the loading
                // dialog shows while the worker rewrites preferences and restarts.
                case 8:
                    mode = 1;
                    showLoadingDialog();
                    return;
                case 7:
                    // Built once; its buttons call onButtonClick, which reads mode 7 to treat them
                    // as answers about the current app.
                    if (appDialog == null) {
                        appDialog = new FloatingDialog(this);
                        View layout = appDialog.inflateContent(R.layout.preview_layout);
                        previewView = layout.findViewById(R.id.image);
                        appNameView = layout.findViewById(R.id.textView1);
                        FloatingDialog dialog = appDialog.addCustomView(layout);
                        dialog.cancelable = false;
                        dialog.setTitleRes(R.string.no_such_package);
                        dialog.setFirstButton(R.string.ignore_all, this);
                        dialog.setSecondButton(R.string.cancel, this);
                        dialog.setThirdButton(R.string.ok, this);
                    }
                    // The APK is looked for in the workspace's app folder under the profile's
                    // name; if it is missing, an alert icon is shown and OK launches the package
                    // instead of installing.
                    String filePath = selectedItem.filePath + "/app/" + appName;
                    appFile = new File(filePath);
                    if (!appFile.exists()) {
                        previewView.setImageResource(R.drawable.ic_alert);
                    } else {
                        new PreviewLoader(this, previewView, filePath).start();
                    }
                    appNameView.setText(appName);
                    appDialog.showWithGravity(recyclerView, Gravity.CENTER);
                    return;
                case 6:
                case 5:
                    // A null resultPath means the import failed; break falls through to the
                    // failure toast after the switch.
                    if (resultPath == null) {
                        break;
                    }
                    ToastHelper.getInstance().show(R.string.manip_succeeded);
                    items.add(loadItem(new File(resultPath)));
                    // The new entry lands at index size - 1, which is adapter position size.
                    adapter.insertItem(items.size());
                    return;
                case 4:
                    if (!deleted) {
                        break;
                    }
                    ToastHelper.getInstance().show(R.string.manip_succeeded);
                    // The position is found before removing, and the adapter position is that
                    // index plus one.
                    int i = items.indexOf(selectedItem);
                    items.remove(i);
                    adapter.removeItem(i + 1);
                    return;
                case 0:
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                    return;
                case 3:
                case 2:
                    if (resultPath == null) {
                        break;
                    }
                    // Mode 2 only reports where the archive went; mode 3 opens the archive from
                    // the cache with a view intent of any MIME type.
                    if (mode == 2) {
                        ToastHelper.getInstance().show(String.format(getString(R.string
                                .export_notice), resultPath), 3000L);
                        return;
                    }
                    startActivity(DensityUtil.createViewIntent(resultPath, "*/*"));
                    return;
                default:
                    return;
            }
            // Reached only through a break above, meaning the task failed.
            ToastHelper.getInstance().show(R.string.manip_failed);
            return;
        }
        File documentsDir;
        switch (mode) {
            case 0:
                // The active workspace gets its default config and preferences copy before the
                // list is built.
                prepareConfig(currentWorkspace);
                documentsDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                // items is replaced only when the directory exists and can be listed; otherwise
                // the previous list is handed to the adapter.
                if (documentsDir.exists()) {
                    File[] files = documentsDir.listFiles();
                    if (files != null) {
                        items = new ArrayList<>();
                        for (File dir : files) {
                            // Only subfolders containing config/config count as workspaces, and
                            // sorting after each add keeps the list ordered by compare.
                            if (dir.isDirectory() && fileOps.fileExists(dir.getAbsolutePath() + "/config/config")) {
                                items.add(loadItem(dir));
                                Collections.sort(items, this);
                            }
                        }
                    }
                }
                break;
            case 1:
                try {
                    // The profile's "app" array lists name/package pairs that the target workspace
                    // uses.
                    JSONObject jsonObject = new JSONObject(fileOps.readText(selectedItem.filePath + "/config/profile"));
                    JSONArray packages = jsonObject.optJSONArray("app");
                    if (packages != null && packages.length() > 0) {
                        // Set before any post so the main-thread pass shows the app dialog.
                        mode = 7;
                        for (int i = 0; !cancelled && i < packages.length(); ++i) {
                            JSONObject app = packages.optJSONObject(i);
                            appName = app.optString("name");
                            currentPackage = app.optString("package");
                            // keep asking until the app is installed or the user skips or cancels
                            while (!skipCurrent && !cancelled && !DensityUtil.isAppInstalled(currentPackage)) {
                                // Each pass shows the dialog and then blocks on gate; a release
                                // from onButtonClick or onResume lets the loop test installation
                                // again. For example, if the user installs the app and returns,
                                // onResume releases, isAppInstalled is true, and the loop moves to
                                // the next entry.
                                TaskExecutor.getInstance().mainHandler.post(this);
                                gate.acquire();
                            }
                            // Reset so the next entry is checked again.
                            skipCurrent = false;
                        }
                    }
                } catch (Exception e) {
                    // Any parse error ends the checks, and the switch goes ahead anyway.
                    e.printStackTrace();
                }
                // Posting mode 8 swaps the main thread to the loading dialog while this thread
                // carries on.
                mode = 8;
                TaskExecutor.getInstance().mainHandler.post(this);
                SharedPreferences preferences = DensityUtil.getPreferences();
                SharedPreferences.Editor editor = preferences.edit();
                // These three keys are read before the clear so they carry over into the new
                // preferences.
                String writable = preferences.getString("sign", null), counts = preferences.getString("nos_count", null),
                        hide = preferences.getString("info", null);
                String configFile = selectedItem.filePath + "/config/pref",
                        exchangeFile = null;
                // The service is unregistered first so it gets no change callbacks for the clear
                // and rewrite.
                if (MainService.instance != null) {
                    preferences.unregisterOnSharedPreferenceChangeListener(MainService.instance);
                }
                editor.clear().commit();

                SharedPreferences.Editor targetEditor = editor;
                // If the workspace has a pref file, it is copied to tmp.xml and the kept keys plus
                // "workspace" are written through the "tmp" preferences, then that file is renamed
                // to the default preferences name. Otherwise they are written into the cleared
                // default preferences.
                if (fileOps.fileExists(configFile)) {
                    exchangeFile = getApplicationInfo().dataDir + "/shared_prefs/tmp.xml";
                    if (fileOps.copyFile(exchangeFile, configFile)) {
                        targetEditor = getSharedPreferences("tmp", Context.MODE_PRIVATE).edit();
                    }
                }
                targetEditor.putString("sign", writable).putString("nos_count", counts).putString("info"
                        , hide).putString("workspace", selectedItem.filePath).commit();
                // The rename is needed only when the tmp editor was used.
                if (targetEditor != editor) {
                    fileOps.renameFile(getPackageName() + "_preferences.xml", exchangeFile);
                }
                if (MainService.instance != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    MainService.instance.disableSelf();
                    MainService.instance.stopSelf();
                }
                // Starts LaunchActivity, then exit(0) ends the process so everything reloads with
                // the new preferences; nothing after it runs.
                startActivity(new Intent(this, LaunchActivity.class));
                Runtime.getRuntime().exit(0);
                break;
            case 2:
            case 3:
                // Mode 2 writes to the folder picked in the chooser; mode 3 writes to the cache
                // folder set in onClick(int).
                resultPath = exportConfig();
                break;
            case 4:
                // A backup archive goes to the external cache before anything is deleted.
                basePath = getExternalCacheDir().getAbsolutePath();
                // a backup is made first so the folder can be restored if deleting fails
                String tmpPath = exportConfig();
                if (tmpPath != null) {
                    // A successful delete discards the backup; a failed one unzips the backup back
                    // into the folder. If no backup could be made, nothing is deleted and deleted
                    // stays false.
                    if (fileOps.deleteRecursively(selectedItem.filePath)) {
                        fileOps.deleteRecursively(tmpPath);
                        deleted = true;
                    } else {
                        fileOps.unzipFile(selectedItem.filePath, tmpPath);
                        fileOps.deleteRecursively(tmpPath);
                        deleted = false;
                    }
                } else {
                    deleted = false;
                }
                break;
            case 5:
                // The imported folder takes the archive's file name without ".config".
                configPath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + configName;
                if (!fileOps.unzipFile(configPath, importFilePath)) {
                    fileOps.deleteRecursively(configPath);
                    configPath = null;
                } else if (!fileOps.fileExists(configPath + "/config/config")) {
                    fileOps.deleteRecursively(configPath);
                    configPath = null;
                }
                resultPath = configPath;
                break;
            case 6:
                // The new folder is named by the user and filled by prepareConfig with the default
                // config.
                configPath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + importName;
                if (!prepareConfig(configPath)) {
                    fileOps.deleteRecursively(configPath);
                    configPath = null;
                }
                resultPath = configPath;
        }
        // Every worker mode except 1 ends here, handing the result to the main-thread branch.
        TaskExecutor.getInstance().mainHandler.post(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.importConfig:
                mode = 5;
                showFileChooser();
                break;
            case R.id.manualImport:
                mode = 6;
                if (nameDialog == null) {
                    nameDialog = new TextInputDialog(this);
                    nameDialog.listener = this;
                    nameDialog.setTitleRes(R.string.import_config);
                    nameDialog.setSecondButton(R.string.cancel, null);
                }
                // Clears the previous input each time the dialog opens.
                nameDialog.inputField.setText(null);
                nameDialog.showWithGravity(recyclerView, Gravity.CENTER);
                break;
            default:
                // A tap opens the detail screen with the entry's path and name, and the reply
                // comes back through onActivityResult.
                selectedItem = items.get(recyclerView.getChildAdapterPosition(v) - 1);
                startActivityForResult(new Intent(this, ConfigDetailActivity.class)
                        .putExtra("data1", selectedItem.filePath).putExtra("data2", selectedItem.fileName), 0);
        }
    }

    @Override
    public boolean validate(String input) {
        // Rejects empty and duplicate names with a toast; returning true means creation has
        // started.
        if (TextUtils.isEmpty(input)) {
            ToastHelper.getInstance().show(R.string.empty_string);
            return false;
        }
        if (hasItemNamed(input)) {
            ToastHelper.getInstance().show(R.string.name_exists);
        } else {
            mode = 6;
            importName = input;
            runTask();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK replies are handled: data1 is the new name and data2 the new preview.
        if (resultCode == RESULT_OK) {
            boolean shouldUpdate = false;
            String newName = data.getStringExtra("data1"),
                    newPreview = data.getStringExtra("data2");
            if (!selectedItem.fileName.equals(newName)) {
                // A name already in use cancels the rename, but shouldUpdate is still set.
                if (hasItemNamed(newName)) {
                    ToastHelper.getInstance().show(R.string.name_exists);
                } else if (fileOps.renameFile(newName, selectedItem.filePath)) {
                    // Workspaces live directly under Documents, so the new path is that folder
                    // plus the new name.
                    selectedItem.filePath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + newName;
                    selectedItem.fileName = newName;
                    // Renaming the active workspace makes the in-memory path and the stored
                    // "workspace" preference follow it.
                    if (selectedItem.selected) {
                        currentWorkspace = selectedItem.filePath;
                        DensityUtil.getEditor().putString("workspace", selectedItem.filePath).apply();
                    }
                }
                shouldUpdate = true;
            }
            // TextUtils.equals treats two nulls as equal, so an entry with no preview is not
            // refreshed needlessly.
            if (!TextUtils.equals(selectedItem.tag, newPreview)) {
                selectedItem.tag = newPreview;
                shouldUpdate = true;
            }
            if (shouldUpdate) {
                adapter.updateItem(items.indexOf(selectedItem) + 1);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press selects the entry the same way a tap does.
        selectedItem = items.get(recyclerView.getChildAdapterPosition(v) - 1);
        if (itemMenu == null) {
            itemMenu = new OptionListView(this, 1);
            itemMenu.setOptionsFromResource(R.array.config_item_long_press_options, this);
        }
        ((FrameLayout.LayoutParams) itemMenu.contentLayout.getLayoutParams()).gravity = Gravity.CENTER;
        itemMenu.show(v);
        // Returning true consumes the long press so it does not also act as a tap.
        return true;
    }

    /**
     * which is the chosen option's index in the long-press options array.
     */
    @Override
    public void onClick(int which) {
        switch (which) {
            case 3:
                // The active workspace cannot be deleted.
                if (currentWorkspace.equals(selectedItem.filePath)) {
                    ToastHelper.getInstance().show(R.string.workspace_notice);
                } else {
                    mode = 4;
                    if (deleteDialog == null) {
                        deleteDialog = new FloatingDialog(this);
                        deleteDialog.setTitleRes(R.string.tip);
                        deleteDialog.setMessageRes(R.string.del_config_confirmation);
                        deleteDialog.setSecondButton(R.string.cancel, null);
                        // OK reaches onButtonClick while mode is 4, which starts the delete task.
                        deleteDialog.setThirdButton(R.string.ok, this);
                    }
                    deleteDialog.showWithGravity(recyclerView, Gravity.CENTER);
                }
                break;
            case 2:
                // Mode 3 exports into the external cache and then opens the archive.
                basePath = getExternalCacheDir().getAbsolutePath();
                mode = 3;
                runTask();
                break;
            case 1:
                mode = 2;
                showFileChooser();
                break;
            case 0:
                // Switching to the workspace already in use does nothing.
                if (currentWorkspace.equals(selectedItem.filePath)) {
                    return;
                }
                mode = 1;
                if (switchDialog == null) {
                    switchDialog = new FloatingDialog(this);
                    switchDialog.setTitleRes(R.string.tip);
                    switchDialog.setMessageRes(R.string.switch_config_confirmation);
                    switchDialog.setSecondButton(R.string.cancel, null);
                    // The OK button's handler is a DeleteListener given this activity.
                    switchDialog.setThirdButton(R.string.ok, new DeleteListener(this));
                }
                switchDialog.showWithGravity(recyclerView, Gravity.CENTER);
        }
    }

    @Override
    public void onButtonClick(int buttonIndex, FloatingDialog dialog) {
        dialog.dismiss();
        switch (mode) {
            case 4:
                runTask();
                break;
            case 7:
                // Index 0 sets cancelled, which ends the loop over all remaining apps, and index 1
                // skips only this one; both then release the worker.
                switch (buttonIndex) {
                    case 0:
                        cancelled = true;
                        break;
                    case 1:
                        skipCurrent = true;
                        break;
                    default:
                        // Any other button launches the package or installs the APK and returns
                        // without releasing, so the worker stays blocked until onResume.
                        if (!appFile.exists()) {
                            DensityUtil.launchApp(currentPackage);
                            return;
                        }
                        DensityUtil.installApk(appFile.getAbsolutePath());
                        return;
                }
                gate.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // wake the waiting worker so it checks again whether the app got installed
        if (mode == 7 && gate.availablePermits() == 0) {
            gate.release();
        }
    }

}
