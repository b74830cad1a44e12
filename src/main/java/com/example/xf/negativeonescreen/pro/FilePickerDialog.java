/*
 * Browses external storage in a floating list dialog and offers a chosen file or directory to a
 * FileAcceptor, closing only when it accepts. Each load hides the list and runs this object on the
 * background executor, which lists and sorts currentDir according to mode. It then posts the same
 * object to the main thread, where run() hands the result to the adapter. mode, currentDir, files
 * and scrollIndex are shared between those two phases. Showing the dialog first checks storage
 * permission and requests it through a separate activity if needed.
 */
package com.example.xf.negativeonescreen.pro;

import android.support.v4.content.ContextCompat;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;

import com.example.negativeonescreen.pro.ActivityResultHelper;
import com.example.negativeonescreen.pro.FileListAdapter;
import com.example.negativeonescreen.pro.FloatingDialog;
import com.example.negativeonescreen.pro.LoadingListView;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.TaskExecutor;
import com.example.negativeonescreen.pro.ToastHelper;
import com.example.xf.negativeonescreen.pro.activity.RequestActivity;

import java.io.File;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class FilePickerDialog extends LoadingListView implements View.OnClickListener, FloatingDialog.OnButtonClickListener, Runnable, Comparator, ActivityResultHelper.PermissionResultListener {
    // 0: load storage root, 1: open subdirectory, 2: go to parent
    public int mode;
    public File currentDir;
    /**
     * Sorted listing of currentDir, or null when listing failed.
     */
    public File[] files;
    /**
     * Only when this returns true does the dialog close.
     */
    public FileAcceptor fileFilter;
    public FileListAdapter adapter;
    /**
     * Row to scroll to after going up; it keeps its old value when the directory just left isn't
     * found.
     */
    public int scrollIndex;

    public FilePickerDialog(Context context) {
        super(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter = new FileListAdapter(this));
        setTitleRes(R.string.file);
        // Starts in directory-picking mode.
        setMode(1);
    }

    // 1 picks a directory, 0 picks a file
    public FilePickerDialog setMode(int pickMode) {
        boolean directoryMode = pickMode == 1;
        if (adapter.dirMode != directoryMode) {
            adapter.dirMode = directoryMode;
            adapter.notifyDataSetChanged();
        }
        // Other values turn off directory mode and leave the second button as it was.
        if (pickMode == 1) {
            setSecondButton(-1, null);
        } else if (pickMode == 0) {
            setSecondButton(R.string.select_folder, this);
        }
        setThirdButton(R.string.back, this);
        return this;
    }

    @Override
    public FloatingDialog showWithGravity(View anchor, int gravity) {
        ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).gravity = gravity;
        show(anchor);
        // Loads only after the permission check.
        checkPermissionAndLoad();
        return this;
    }

    @Override
    public void onButtonClick(int buttonId, FloatingDialog dialog) {
        // Id 1 offers the directory being shown to the filter; any other id moves to the parent,
        // except at the storage root.
        if (buttonId == 1) {
            if (fileFilter != null && fileFilter.accept(currentDir)) {
                dismiss();
            }
        } else {
            if (currentDir.equals(Environment.getExternalStorageDirectory())) {
                return;
            }
            mode = 2;
            // The list stays hidden and the loading bar shown until run() calls showContent().
            recyclerView.setAlpha(0);
            loadingBar.setVisibility(View.VISIBLE);
            TaskExecutor.getInstance().executor.execute(this);
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;
        // Directories sort before files, and entries of the same kind compare by name with a
        // Chinese-locale collator, so a directory "b" comes before a file "a.txt".
        if (f1.isDirectory() && f2.isFile()) {
            return -1;
        } else if (f1.isFile() && f2.isDirectory()) {
            return 1;
        } else {
            return Collator.getInstance(Locale.CHINA).compare(f1.getName(), f2.getName());
        }
    }

    @Override
    public void onClick(View v) {
        // The tag holds the row position, and the entry is looked up in files.
        int position = (Integer) v.getTag();
        File file = files[position];
        if (v.getId() == R.id.tv_select) {
            // the tag holds the file only while the filter runs
            v.setTag(file);
            if (fileFilter != null && fileFilter.accept(file)) {
                dismiss();
            }
            // Restores the position so later clicks can still index into files.
            v.setTag(position);
        } else {
            // Clicking a file row does nothing; only directories open.
            if (!file.isDirectory()) {
                return;
            }
            currentDir = file;
            mode = 1;
            recyclerView.setAlpha(0);
            loadingBar.setVisibility(View.VISIBLE);
            TaskExecutor.getInstance().executor.execute(this);
        }
    }

    @Override
    public void run() {
        // The same object runs twice per load: on the background thread it lists the directory,
        // then, posted to the main thread, it shows the result.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // files may be null here if listing failed, which leaves the adapter without entries.
            adapter.files = files;
            adapter.notifyDataSetChanged();
            if (mode == 2) {
                recyclerView.scrollToPosition(scrollIndex);
            }
            showContent();
            return;
        }

        String lastDir = null;
        // In mode 1, currentDir is the one set by onClick.
        if (mode == 0) {
            currentDir = Environment.getExternalStorageDirectory();
        } else if (mode == 2) {
            lastDir = currentDir.getName();
            currentDir = currentDir.getParentFile();
        }

        files = currentDir.listFiles();

        if (files == null) {
            // Posted even on failure, so the loading bar still gives way to the list.
            TaskExecutor.getInstance().mainHandler.post(this);
            return;
        }

        Arrays.sort(files, this);

        if (mode == 2) {
            // keep the directory we came from in view
            for (int i = 0; i < files.length; i++) {
                if (lastDir.equals(files[i].getName())) {
                    // Targets three rows past the directory just left, capped at the last row: at
                    // index 10 of 25 entries this gives 13, so the directory just left stays in
                    // view above it.
                    scrollIndex = Math.min(files.length - 1, i + 3);
                    break;
                }
            }
        }
        TaskExecutor.getInstance().mainHandler.post(this);
    }

    @Override
    public FloatingDialog showAnchored(View anchor, int defaultPos) {
        super.showAnchored(anchor, defaultPos);
        checkPermissionAndLoad();
        return this;
    }

    public final void checkPermissionAndLoad() {
        boolean granted = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            // The helper singleton calls onRequestPermissionsResult on this dialog.
            ActivityResultHelper.getInstance().listener = this;
            String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            // NEW_TASK is needed because the context may not be an Activity.
            Intent intent = new Intent(context, RequestActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("data1", new int[]{1, 0}).putExtra("data2", permissions);
            try {
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
            } catch (Exception e) {
                ToastHelper.getInstance().show(R.string.cant_open);
            }
            if (!(context instanceof Activity)) {
                // Hides the dialog's window while the request shows; onRequestPermissionsResult
                // makes it visible again.
                anchorView.getRootView().setVisibility(View.GONE);
            }
        } else if (mode == 0) {
            TaskExecutor.getInstance().executor.execute(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // Only the first result counts: a grant loads the storage root, and anything else closes
        // the dialog.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            mode = 0;
            TaskExecutor.getInstance().executor.execute(this);
        } else {
            ToastHelper.getInstance().show(R.string.failed);
            dismiss();
        }
        if (!(context instanceof Activity)) {
            anchorView.getRootView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public interface FileAcceptor {
        /**
         * Returns true to accept the path and close the dialog.
         */
        boolean accept(File pathname);
    }
}
