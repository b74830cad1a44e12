/*
 * Shows a four-column grid of apps that answer the "org.adw.launcher.THEMES" intent. The apps
 * follow a fixed "pick theme" entry and, in mode 1, a "pick image" entry. As in the icon picker,
 * run() executes first on the executor to build themes, then on the main thread to hand them to
 * the adapter. A tap closes the dialog and sends one string to the ThemeSelectListener. That
 * string is a package name, the "data1" result of ImagePickActivity, or an "ic/..." path chosen in
 * a nested IconPickerDialog.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.example.xf.negativeonescreen.pro.activity.ImagePickActivity;

import java.util.ArrayList;
import java.util.List;

public class ThemePickerDialog extends LoadingListView implements Runnable, View.OnClickListener, ActivityResultHelper.PermissionResultListener {
    public int mode;
    public AppListAdapter adapter;
    public ThemePickerDialog.ThemeSelectListener listener;
    public List<AppEntry> themes;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The dialog's root view was hidden when the image picker started. It is shown again here
        // whatever the result.
        anchorView.getRootView().setVisibility(View.VISIBLE);
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled or failed pick shows an error toast and does not notify the listener.
            ToastHelper.getInstance().show(R.string.image_picker_error);
            return;
        }
        this.listener.onThemeSelected(intent.getStringExtra("data1"));
        dismiss();
    }

    @Override
    public void onClick(View view) {
        // The dialog closes before the listener check, so a tap always dismisses it even with no
        // listener.
        this.dismiss();
        if (this.listener == null) {
            return;
        }
        // The tag is read as an Integer index into themes.
        int index = (Integer) view.getTag();
        AppEntry packageItem = themes.get(index);
        // In mode 0 every tap passes the entry's package name straight on. In other modes the
        // first entry does the same.
        if (mode != 0 && index != 0) {
            // Index 1 is the pick-image entry that run() adds in mode 1.
            if (index == 1) {
                ActivityResultHelper resultHelper = ActivityResultHelper.getInstance();
                // The helper's listener is set before the activity starts, so onActivityResult
                // lands in this dialog.
                resultHelper.listener = this;
                resultHelper.startForResult(context, new Intent(context, ImagePickActivity.class), 0);
                anchorView.getRootView().setVisibility(View.GONE);
            }
            else {
                // Any later index is a theme package, whose icons open in a nested picker anchored
                // on the same view.
                IconPickerDialog iconPicker = new IconPickerDialog(this.context, packageItem.packageName);
                iconPicker.listener = new IconPickerDialog.IconSelectListener(){
                    @Override
                    public void onIconSelected(String iconPath) {
                        // The icon path is forwarded unchanged, for example "ic/com.foo/ic_mail".
                        ThemePickerDialog.this.listener.onThemeSelected(iconPath);
                        ThemePickerDialog.this.dismiss();
                    }
                };
                // Colour 0 is fully transparent, so the nested picker has no background fill of
                // its own.
                iconPicker.rootLayout.setBackgroundColor(0);
                iconPicker.showWithGravity(this.anchorView, Gravity.CENTER);
            }
        } else {
            this.listener.onThemeSelected(packageItem.packageName);
        }
    }

    public ThemePickerDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        this.adapter = new AppListAdapter(this, null);
        recyclerView.setAdapter(this.adapter);
        ((View) recyclerView.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Mode 1 uses the pick-target title; any other mode uses pick-source.
        this.setTitleRes(mode == 1 ? R.string.pick_target : R.string.pick_source);
        this.setThirdButton(R.string.btn_cancel, new FloatingDialog.OnButtonClickListener(){
            @Override
            public void onButtonClick(int index, FloatingDialog dialog) {
                ThemePickerDialog.this.dismiss();
            }
        });
        this.addCustomView((View) recyclerView.getParent());
        TaskExecutor.getInstance().executor.execute(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void run() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.adapter.setItems(this.themes);
            this.showContent();
            return;
        }
        this.themes = new ArrayList<>();
        PackageManager packageManager = this.context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), PackageManager.GET_META_DATA);
        // The fixed entries come first, so index 0 is always pick-theme. For example, mode 1 with
        // two theme apps gives four entries, and indices 2 and 3 open icon pickers.
        this.themes.add(new AppEntry(this.context.getString(R.string.pick_theme), null, null));
        if (this.mode == 1) {
            this.themes.add(new AppEntry(this.context.getString(R.string.pick_image), null, null));
        }
        if (list != null && list.size() > 0) {
            int n = 0;
            while (n < list.size()) {
                this.themes.add(new AppEntry(list.get(n).activityInfo.loadLabel(packageManager).toString(), list.get(n).activityInfo.packageName, null));
                ++n;
            }
        }
        // Posting this runnable makes the next call to run() take the main-thread branch that
        // fills the adapter.
        TaskExecutor.getInstance().mainHandler.post(this);
    }

    public interface ThemeSelectListener {
        public void onThemeSelected(String value);
    }

}
