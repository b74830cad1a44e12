/*
 * Edits one configuration stored under a root directory given in the intent: a profile JSON file
 * plus image, app and attachment folders. A single run method serves several roles, chosen by the
 * current thread and the saving flag. On the executor thread it loads the profile, or writes it
 * after back is pressed with changes. On the main thread it either finishes after a save or copies
 * loaded data into the adapters. Loading sets bits in pendingUpdates under the activity's lock and
 * posts run to the main handler, which clears each bit it applies; finish hands the name and the
 * first preview back to the caller.
 */
package com.example.xf.negativeonescreen.pro.activity.configdetail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;

import com.example.negativeonescreen.pro.AppEntry;
import com.example.negativeonescreen.pro.AppPickerPage;
import com.example.negativeonescreen.pro.BaseActivity;
import com.example.negativeonescreen.pro.ConfigDetailAdapter;
import com.example.negativeonescreen.pro.ConfigImageAdapter;
import com.example.xf.negativeonescreen.pro.FilePickerDialog;
import com.example.negativeonescreen.pro.FileUtils;
import com.example.negativeonescreen.pro.LoadingView;
import com.example.xf.negativeonescreen.pro.KeyValue;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.TaskExecutor;
import com.example.negativeonescreen.pro.ToastHelper;
import com.example.negativeonescreen.pro.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigDetailActivity extends BaseActivity implements Runnable, ConfigDetailAdapter.BackPressListener {
    public RecyclerView recyclerView;
    public ConfigDetailAdapter configAdapter;
    /**
     * Owns the preview list and is passed into ConfigDetailAdapter, so preview changes show inside
     * the detail list.
     */
    public ConfigImageAdapter previewAdapter;
    // bit 1: title, bit 2: previews, bit 4: apps, bit 8: attachments
    public volatile int pendingUpdates;
    public FileUtils fileStore = new FileUtils();
    public FilePickerDialog attachmentPicker;

    /**
     * Filled by the background load and read on the main thread after the matching pendingUpdates
     * bit is posted; a save writes these same fields out.
     */
    public List<AppEntry> apps;
    public List<String> previews;
    public List<KeyValue> attachments;
    /**
     * name comes from the intent extra and is never read from the profile; author and description
     * are read from it.
     */
    public String name, author, description;

    /**
     * Set only in onBackPressed. It turns the worker's pass into a save, and the main thread's
     * pass into dismiss-and-finish.
     */
    public boolean saving;
    /**
     * Set when a picked preview is added; without it, back closes the screen without saving.
     */
    public boolean modified;

    public LoadingView loadingDialog;
    /**
     * Paths built in onCreate by ViewUtils.appendBoth from rootDir and a fixed suffix; the image,
     * app and attachment suffixes end with a slash so file names can be added after them.
     */
    public String rootDir, configPath, imageDir, appsDir, attachmentDir;
    public PackageManager packageManager;
    public AppPickerPage appPicker;

    /**
     * Any OK result is taken as a new preview path in the data1 extra. The first one creates the
     * list and hands it to the adapter; later ones are appended and announced as a single
     * insertion.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            modified = true;
            if (previews != null) {
                previews.add(data.getStringExtra("data1"));
                previewAdapter.notifyItemInserted(previews.size() - 1);
            } else {
                previews = new ArrayList<>();
                previews.add(data.getStringExtra("data1"));
                previewAdapter.items = previews;
                previewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * An unchanged config closes at once. A changed one needs a non-empty name; it then shows a
     * non-cancelable loading dialog and runs the save on the executor, and finishing happens later
     * on the main thread.
     */
    @Override
    public void onBackPressed() {
        if (!modified) {
            super.onBackPressed();
            return;
        }

        if (TextUtils.isEmpty(name)) {
            ToastHelper.getInstance().show(R.string.config_name_empty);
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingView(this);
            loadingDialog.cancelable = false;
        }
        loadingDialog.showWithGravity(recyclerView, Gravity.CENTER);
        // saving must be set before the task is queued, because run checks it to choose the save
        // path.
        saving = true;

        TaskExecutor.getInstance().executor.execute(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView, since a
        // window accepts features only before its content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        rootDir = getIntent().getStringExtra("data1");
        name = getIntent().getStringExtra("data2");
        // Both extras are required; without them the activity finishes before any layout or
        // loading.
        if (TextUtils.isEmpty(rootDir) || TextUtils.isEmpty(name)) {
            finish();
            return;
        }
        setContentView(R.layout.recyclerview_layout);
        configPath = ViewUtils.appendBoth(new StringBuilder(), rootDir, "/config/profile");
        imageDir = ViewUtils.appendBoth(new StringBuilder(), rootDir, "/image/");
        appsDir = ViewUtils.appendBoth(new StringBuilder(), rootDir, "/app/");
        attachmentDir = ViewUtils.appendBoth(new StringBuilder(), rootDir, "/attachment/");
        packageManager = getPackageManager();
        recyclerView = (RecyclerView) findViewById(R.id.config_detail_list);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        previewAdapter = new ConfigImageAdapter(this);
        // The detail adapter takes the preview adapter, so both are built before the list gets its
        // adapter.
        configAdapter = new ConfigDetailAdapter(previewAdapter, this);
        recyclerView.setAdapter(configAdapter);
        // Queues the first profile load; saving is still false here, so the worker takes the load
        // path.
        TaskExecutor.getInstance().executor.execute(this);
    }

    @Override
    public void run() {
        JSONObject object;
        // On the main thread, run applies whichever bits are set. XOR clears a bit because it was
        // just tested as set, and the clear happens under the lock before the data is applied, so
        // a later post that sets the bit again is handled by that post.
        if (Thread.currentThread() == getMainLooper().getThread()) {
            if (saving) {
                // After a save the worker posts back here, so the dialog is dismissed and finish
                // also sets the result.
                loadingDialog.dismiss();
                finish();
                return;
            }

            if ((pendingUpdates & 1) != 0) {
                synchronized (this) { pendingUpdates ^= 1; }
                configAdapter.name = name;
                configAdapter.author = author;
                configAdapter.description = description;
                configAdapter.notifyDataSetChanged();
            }

            if ((pendingUpdates & 2) != 0) {
                synchronized (this) { pendingUpdates ^= 2; }
                previewAdapter.items = previews;
                previewAdapter.notifyDataSetChanged();
            }

            if ((pendingUpdates & 4) != 0) {
                synchronized (this) { pendingUpdates ^= 4; }
                configAdapter.apps = apps;
                // The count falls back to 0 when the list is null.
                configAdapter.appCount = apps == null ? 0 : apps.size();
                configAdapter.notifyDataSetChanged();
            }

            if ((pendingUpdates & 8) != 0) {
                synchronized (this) { pendingUpdates ^= 8; }
                configAdapter.attachments = attachments;
                configAdapter.attachmentCount = attachments != null ? attachments.size() : 0;
                configAdapter.notifyDataSetChanged();
            }
            return;
        }

        if (saving) {
            object = new JSONObject();
            try {
                object.put("name", name);
                object.put("author", author);
                object.put("description", description);

                if (previews != null && previews.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (String preview : previews) {
                        builder.append(",");
                        builder.append(preview);
                    }

                    // Every entry is prefixed with a comma, so the first character is dropped; for
                    // example previews a and b give ",a,b" and then "a,b".
                    builder.delete(0,1);
                    object.put("preview", builder.toString());
                }

                if (apps != null && apps.size() > 0) {
                    JSONArray array = new JSONArray();
                    String apkPath;
                    for (AppEntry entry : apps) {
                        // Each APK copy is named after the entry label inside the app folder and
                        // is copied from the installed package's source path only when missing. A
                        // package that cannot be found is logged and skipped but is still listed
                        // in the JSON.
                        apkPath = appsDir + entry.label;
                        if (!fileStore.fileExists(apkPath)) {
                            try {
                                fileStore.copyFile(apkPath, packageManager.getApplicationInfo(entry.packageName, 0).sourceDir);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                        array.put(new JSONObject().put("name", entry.label).put("package", entry.packageName));
                    }

                    object.put("app", array);
                }

                if (attachments != null && attachments.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (KeyValue item : attachments) {
                        // Only items with a non-null value are copied, from the value path to a
                        // file named by the key; the key of every item is listed.
                        if (item.value != null) {
                            fileStore.copyFile(attachmentDir + item.key, item.value);
                        }

                        builder.append(",");
                        builder.append(item.key);
                    }

                    builder.delete(0,1);
                    object.put("attachment", builder.toString());
                }

                // The JSON goes to a temp file in the external cache first and is copied over the
                // profile only if that write succeeded; the temp file is then deleted.
                String tmp = getExternalCacheDir().getAbsolutePath() + "/tmp";
                if(fileStore.writeText(tmp, object.toString())) {
                    fileStore.copyFile(configPath, tmp);
                }

                fileStore.deleteRecursively(tmp);
            } catch (Exception x) {
                // On any failure a toast is shown, but the main thread is still posted to, so the
                // screen finishes either way.
                x.printStackTrace();
                ToastHelper.getInstance().show(R.string.failed);
            }

            TaskExecutor.getInstance().mainHandler.post(this);
            return;
        }

        try {
            // If reading or parsing throws, object is set to null.
            object = new JSONObject(fileStore.readText(configPath));
        } catch (Exception x) {
            object = null;
            x.printStackTrace();
        }

        if (object == null) {
            // With no profile, only the title bit is set, so the adapter shows the intent's name
            // with author and description still null.
            pendingUpdates = 1;
            TaskExecutor.getInstance().mainHandler.post(this);
            return;
        }

        // optString returns an empty string for a missing key.
        author = object.optString("author");
        description = object.optString("description");
        // Each section sets its own bit under the lock and posts separately, so the title can
        // appear before the previews or apps are parsed.
        synchronized (this) { pendingUpdates |= 1; }
        TaskExecutor.getInstance().mainHandler.post(this);

        String parts = object.optString("preview");
        if (!TextUtils.isEmpty(parts)) {
            // Previews are stored comma-joined; for example "a.png,b.png" becomes a two-item list.
            // It is wrapped in an ArrayList so onActivityResult can append to it.
            previews = new ArrayList<>(Arrays.asList(parts.split(",")));
            synchronized (this) { pendingUpdates |= 2; }
            TaskExecutor.getInstance().mainHandler.post(this);
        }

        JSONArray array = object.optJSONArray("app");
        if (array != null && array.length() > 0) {
            apps = new ArrayList<>();
            for (int index = 0; index < array.length(); ++index) {
                JSONObject appObject = array.optJSONObject(index);
                apps.add(new AppEntry(appObject.optString("name"), appObject.optString("package")));
            }

            synchronized (this) { pendingUpdates |= 4; }
            TaskExecutor.getInstance().mainHandler.post(this);
        }

        parts = object.optString("attachment");
        // Without attachments the load stops here and bit 8 is never set.
        if (TextUtils.isEmpty(parts)) {
            return;
        }

        attachments = new ArrayList<>();
        for (String part : parts.split(",")) {
            // Each name becomes a KeyValue built from the name alone.
            attachments.add(new KeyValue(part));
        }

        synchronized (this) { pendingUpdates |= 8; }
        TaskExecutor.getInstance().mainHandler.post(this);
    }

    @Override
    public void finish() {
        String preview = previews != null && previews.size() > 0 ? previews.get(0) : null;
        setResult(Activity.RESULT_OK, new Intent().putExtra("data1", name).putExtra("data2", preview));
        super.finish();
    }
}
