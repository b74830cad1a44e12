/*
 * Drives one vertical list for editing a configuration: a heading, a horizontal template carousel,
 * three label-and-text pairs for name, author and description, an app-pick button, the app rows, a
 * file-picker button, then the attachment rows. Row kind and list index both come from position
 * arithmetic around appCount, so appCount and attachmentCount must stay equal to the activity's
 * apps and attachments sizes. All three text fields share one TextWatcher, and editMode, set on
 * touch, says which field typed text belongs to. Taps go to two listeners that reach into the host
 * activity to open, add or delete files and mark it modified.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.FilePickerDialog;
import com.example.xf.negativeonescreen.pro.KeyValue;
import com.example.xf.negativeonescreen.pro.activity.configdetail.ConfigDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Worked layout with appCount 3 and attachmentCount 2: positions 9 to 11 are apps, 12 is the
 * file-picker button, 13 and 14 are attachments, and getItemCount gives 3 + 10 + 2 = 15.
 */
public class ConfigDetailAdapter extends RecyclerView.Adapter implements TextWatcher, View.OnTouchListener {
    /**
     * Holds a label and an add icon; bound at position 8 with itemClickListener for app picking
     * and at 9 + appCount with actionClickListener for the file picker.
     */
    public static class ButtonViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView addButton;

        public ButtonViewHolder(View view) {
            super(view);
            this.label = (TextView) view.findViewById(R.id.label);
            this.addButton = (ImageView) view.findViewById(R.id.add);
        }
    }

    /**
     * Icon row with a delete icon; the delete handlers find the row through the delete view's
     * parent, whose tag is set to this holder during binding.
     */
    public static class DeletableIconViewHolder extends IconViewHolder {
        public ImageView deleteButton;

        public DeletableIconViewHolder(View view) {
            super(view);
            this.deleteButton = (ImageView) view.findViewById(R.id.delete);
        }
    }

    /**
     * Every listener branch other than back casts this callback to ConfigDetailActivity, so those
     * branches require the host to be that activity.
     */
    public interface BackPressListener {
        void onBackPressed();
    }

    /**
     * May be null, in which case clicks do nothing, edits stay only in this adapter, and app icons
     * are not loaded.
     */
    public BackPressListener activityCallback;
    public int attachmentCount;
    public List<KeyValue> attachments;
    public ConfigImageAdapter templateAdapter;
    /**
     * 0 means no field is being edited; 1, 2 and 3 match the tags set on the name, author and
     * description fields, and onTouch copies the tag here.
     */
    public int editMode;
    /**
     * Number of app rows; it shifts every later position, so it must equal the size of the
     * activity's apps list whenever the list is laid out.
     */
    public int appCount;
    public List<AppEntry> apps;
    public String author;
    public String description;
    public String name;

    /**
     * Shared by the heading's back arrow, the app-pick button, each app row and its delete icon,
     * and tells them apart by view id: back, add, delete, or any other id meaning the row itself.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ConfigDetailAdapter adapter = ConfigDetailAdapter.this;
            if (adapter.activityCallback != null) {
                int id = view.getId();
                if (id != R.id.back) {
                    boolean deleted = true;
                    if (id == R.id.add) {
                        // The app picker is built once and kept on the activity, then reused with
                        // the current app list as its selection.
                        ConfigDetailActivity activity = (ConfigDetailActivity) adapter.activityCallback;
                        if (activity.appPicker == null) {
                            AppPickerPage appPickerPage = new AppPickerPage(activity);
                            appPickerPage.listener = new ConfigLoadListener(activity);
                            appPickerPage.setTitleRes(R.string.select_apps);
                            activity.appPicker = appPickerPage;
                        }
                        activity.appPicker.setSelectionMode(true, activity.apps);
                        activity.appPicker.showWithGravity(activity.recyclerView, Gravity.CENTER);
                    } else if (id != R.id.delete) {
                        // App rows start at position 9, so position 10 maps to apps index 1.
                        int index = getViewPosition(adapter, view) - 9;
                        ConfigDetailActivity activity = (ConfigDetailActivity) adapter.activityCallback;
                        AppEntry app = activity.apps.get(index);
                        // Prefers the copy stored under appsDir; if none exists it falls back to
                        // the installed package's APK path, and a package that is not installed
                        // makes getApplicationInfo throw, which ends in a toast.
                        File file = new File(activity.appsDir + app.label);
                        if (!file.exists()) {
                            try {
                                file = new File(activity.packageManager.getApplicationInfo(app.packageName, 0).sourceDir);
                            } catch (Exception unused) {
                                ToastHelper.getInstance().show(R.string.invalid_path);
                                return;
                            }
                        }
                        DensityUtil.openFile(file.getAbsolutePath());
                    } else {
                        // The delete icon is not tagged during binding, so the row is found
                        // through its parent, the item view tagged with the holder.
                        int position = getViewPosition(adapter, (View) view.getParent());
                        if (position == RecyclerView.NO_POSITION) {
                            return; // a second tap on a row just removed
                        }
                        int index = position - 9;
                        ConfigDetailActivity activity = (ConfigDetailActivity) adapter.activityCallback;
                        // The list entry is dropped only after the stored files are removed, so a
                        // failed delete leaves list and disk in agreement.
                        if (activity.fileStore.deleteRecursively(activity.appsDir + activity.apps.get(index).label)) {
                            activity.apps.remove(index);
                            activity.modified = true;
                        } else {
                            ToastHelper.getInstance().show(R.string.failed_delete);
                            deleted = false;
                        }
                        if (deleted) {
                            // The count drops before notifyItemRemoved so getItemCount already
                            // reflects the removal; with appCount 3, deleting index 0 removes
                            // position 9 and the file-picker button moves from 12 to 11.
                            adapter.appCount--;
                            adapter.notifyItemRemoved(index + 9);
                        }
                    }
                } else {
                    ConfigDetailAdapter.this.activityCallback.onBackPressed();
                }
            }
        }
    };

    /**
     * Handles the file-picker button and the attachment rows, whose indexes start after the nine
     * fixed rows, the apps and the file-picker button.
     */
    public View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ConfigDetailAdapter adapter = ConfigDetailAdapter.this;
            if (adapter.activityCallback != null) {
                int id = view.getId();
                if (id == R.id.add) {
                    ConfigDetailActivity activity = (ConfigDetailActivity) adapter.activityCallback;
                    // The file picker is likewise created once and kept on the activity.
                    if (activity.attachmentPicker == null) {
                        FilePickerDialog fileBrowser = new FilePickerDialog(activity);
                        fileBrowser.fileFilter = new FileSelectListener(activity);
                        activity.attachmentPicker = fileBrowser;
                    }
                    activity.attachmentPicker.showWithGravity(activity.recyclerView, Gravity.CENTER);
                } else if (id != R.id.delete) {
                    // With appCount 3, position 13 gives attachment index 13 - 13 = 0.
                    int index = getViewPosition(adapter, view) - (adapter.appCount + 10);
                    ConfigDetailActivity activity = (ConfigDetailActivity) adapter.activityCallback;
                    KeyValue attachment = activity.attachments.get(index);
                    Intent intent;
                    String sourcePath = attachment.value;
                    // An attachment whose value is set is opened from that path with any MIME
                    // type; otherwise it must exist in attachmentDir under its key, or a toast is
                    // shown and nothing opens.
                    if (sourcePath != null) {
                        intent = DensityUtil.createViewIntent(sourcePath, "*/*");
                    } else {
                        String path = activity.attachmentDir + attachment.key;
                        if (!activity.fileStore.fileExists(path)) {
                            ToastHelper.getInstance().show(R.string.invalid_path);
                            return;
                        } else {
                            intent = DensityUtil.createViewIntent(path, "*/*");
                        }
                    }
                    activity.startActivity(intent);
                } else {
                    int position = getViewPosition(adapter, (View) view.getParent());
                    if (position == RecyclerView.NO_POSITION) {
                        return; // a second tap on a row just removed
                    }
                    int index = position - (adapter.appCount + 10);
                    ConfigDetailActivity activity = (ConfigDetailActivity) adapter.activityCallback;
                    // Removes the stored copy by key, even for attachments that carry their own
                    // path in value.
                    boolean removed = activity.fileStore.deleteRecursively(activity.attachmentDir + activity.attachments.get(index).key);
                    boolean deleted = true;
                    if (removed) {
                        activity.attachments.remove(index);
                        activity.modified = true;
                    } else {
                        ToastHelper.getInstance().show(R.string.failed_delete);
                        deleted = false;
                    }
                    if (deleted) {
                        // Same order as for apps: shrink the count first, then notify the shifted
                        // position.
                        adapter.attachmentCount--;
                        adapter.notifyItemRemoved(index + (adapter.appCount + 10));
                    }
                }
            }
        }
    };

    /**
     * Resolves a row's current adapter position from the holder stored in the view's tag, so the
     * view must carry that tag; the adapter argument is not read.
     */
    public static int getViewPosition(ConfigDetailAdapter adapter, View view) {
        return ((RecyclerView.ViewHolder) view.getTag()).getAdapterPosition();
    }

    /**
     * Binds by position, mirroring getItemViewType; listeners and tags are set again on each bind
     * because holders are recycled between rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (position) {
            // The heading and carousel are fully set up when their views are created, so positions
            // 0 and 1 need no binding.
            case 0:
            case 1:
                return;
            case 2:
                ((TextView) holder.itemView).setText(R.string.add_app);
                return;
            case 3:
                // editMode is reset before setText so afterTextChanged, fired by this programmatic
                // text, neither writes the value back nor marks the configuration modified.
                this.editMode = 0;
                // The tag 1, 2 or 3 names the field; onTouch reads it into editMode.
                holder.itemView.setTag(1);
                ((EditText) holder.itemView).setText(this.name);
                return;
            case 4:
                ((TextView) holder.itemView).setText(R.string.add_icon);
                return;
            case 5:
                this.editMode = 0;
                holder.itemView.setTag(2);
                ((EditText) holder.itemView).setText(this.author);
                return;
            case 6:
                ((TextView) holder.itemView).setText(R.string.add_attachment);
                return;
            case 7:
                this.editMode = 0;
                holder.itemView.setTag(3);
                ((EditText) holder.itemView).setText(this.description);
                return;
            case 8:
                ButtonViewHolder buttonViewHolder = (ButtonViewHolder) holder;
                buttonViewHolder.addButton.setOnClickListener(this.itemClickListener);
                buttonViewHolder.label.setText(R.string.select_apps);
                return;
            default:
                // Checked before the app range so that, with no apps, position 9 is still the
                // file-picker button.
                if (position == 9 + this.appCount) {
                    ButtonViewHolder shortcutButtonHolder = (ButtonViewHolder) holder;
                    shortcutButtonHolder.addButton.setOnClickListener(this.actionClickListener);
                    shortcutButtonHolder.label.setText(R.string.create_shortcut);
                    return;
                } else if (position < 9 + this.appCount) {
                    int index = position - 9;
                    AppEntry app = this.apps.get(index);
                    DeletableIconViewHolder iconViewHolder = (DeletableIconViewHolder) holder;
                    iconViewHolder.itemView.setOnClickListener(this.itemClickListener);
                    iconViewHolder.deleteButton.setOnClickListener(this.itemClickListener);
                    // The holder in the tag is how getViewPosition later finds this row's current
                    // position.
                    iconViewHolder.itemView.setTag(iconViewHolder);
                    if (this.activityCallback != null) {
                        ImageView imageView = iconViewHolder.icon;
                        ConfigDetailActivity activity = (ConfigDetailActivity) this.activityCallback;
                        AppEntry activityApp = activity.apps.get(index);
                        String path = activity.appsDir + activityApp.label;
                        // Installed apps get their icon by package name; otherwise a stored file
                        // is loaded by an IconLoadTask on the shared executor, and with neither
                        // the default icon is shown.
                        if (DensityUtil.isAppInstalled(activityApp.packageName)) {
                            IconLoader.getInstance().loadIcon(imageView, activityApp.packageName, null);
                        } else if (!activity.fileStore.fileExists(path)) {
                            imageView.setImageResource(R.mipmap.default_icon);
                        } else {
                            TaskExecutor.getInstance().executor.execute(new IconLoadTask(activity, imageView, path));
                        }
                    }
                    iconViewHolder.label.setText(app.label);
                    return;
                } else {
                    DeletableIconViewHolder iconViewHolder = (DeletableIconViewHolder) holder;
                    iconViewHolder.itemView.setOnClickListener(this.actionClickListener);
                    iconViewHolder.deleteButton.setOnClickListener(this.actionClickListener);
                    iconViewHolder.itemView.setTag(iconViewHolder);
                    iconViewHolder.icon.setImageResource(R.drawable.ic_file);
                    // Attachment rows show only the key as their label, with a generic file icon.
                    iconViewHolder.label.setText(this.attachments.get(position - (this.appCount + 10)).key);
                    return;
                }
        }
    }

    /**
     * View types 0 to 5 come from getItemViewType; any other type yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View header = ViewUtils.inflate(parent, R.layout.layout_heading, parent, false);
            ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).bottomMargin = (int) DensityUtil.dpToPx(10.0f);
            // The back arrow uses itemClickListener, whose back branch calls the host's
            // onBackPressed.
            header.findViewById(R.id.back).setOnClickListener(this.itemClickListener);
            ((TextView) header.findViewById(R.id.label)).setText(R.string.setting_edit);
            return new RecyclerView.ViewHolder(header) {};
        } else if (viewType == 1) {
            RecyclerView recyclerView = (RecyclerView) ViewUtils.inflate(parent, R.layout.layout_templates, parent, false);
            new CenterSnapHelper().attachToRecyclerView(recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The carousel scrolls horizontally and shows templateAdapter's items inside this one
            // list row.
            recyclerView.setAdapter(this.templateAdapter);
            return new RecyclerView.ViewHolder(recyclerView) {};
        } else if (viewType == 2) {
            return new RecyclerView.ViewHolder(ViewUtils.inflate(parent, R.layout.layout_add_item, parent, false)) {};
        } else if (viewType == 3) {
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(ViewUtils.inflate(parent, R.layout.layout_edit, parent, false)) {};
            // All three edit fields share this adapter as touch listener and text watcher; only
            // editMode tells them apart.
            holder.itemView.setOnTouchListener(this);
            ((EditText) holder.itemView).addTextChangedListener(this);
            return holder;
        } else if (viewType == 4) {
            return new ButtonViewHolder(ViewUtils.inflate(parent, R.layout.layout_delete2, parent, false));
        } else {
            if (viewType != 5) {
                return null;
            }
            return new DeletableIconViewHolder(ViewUtils.inflate(parent, R.layout.layout_app_item2, parent, false));
        }
    }

    /**
     * Copies the finished text into the field picked by editMode, both here and on the host
     * activity, and flags the configuration modified; in mode 0 nothing is stored.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (this.editMode == 1) {
            String text = editable.toString();
            this.name = text;
            if (this.activityCallback != null) {
                ConfigDetailActivity activity = (ConfigDetailActivity) this.activityCallback;
                activity.name = text;
                activity.modified = true;
            }
        } else if (this.editMode == 2) {
            String text = editable.toString();
            this.author = text;
            if (this.activityCallback != null) {
                ConfigDetailActivity activity = (ConfigDetailActivity) this.activityCallback;
                activity.author = text;
                activity.modified = true;
            }
        } else if (this.editMode == 3) {
            String text = editable.toString();
            this.description = text;
            if (this.activityCallback != null) {
                ConfigDetailActivity activity = (ConfigDetailActivity) this.activityCallback;
                activity.description = text;
                activity.modified = true;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Nine fixed rows, the apps, one header row, then the attachments.
    @Override
    public int getItemCount() {
        return this.appCount + 10 + this.attachmentCount;
    }

    /**
     * Type 4 is a button row, used at position 8 and at 9 + appCount; type 5 covers both app and
     * attachment rows, which onBindViewHolder tells apart by position.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
            case 4:
            case 6:
                return 2;
            case 3:
            case 5:
            case 7:
                return 3;
            case 8:
                return 4;
            default:
                if (position == 9 + this.appCount) {
                    return 4;
                }
                return 5;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN updates editMode, so the field last touched down on is the one whose
        // text changes are saved.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        this.editMode = ((Integer) view.getTag()).intValue();
        // Returning false leaves the touch unconsumed, so the EditText still handles it itself.
        return false;
    }

    /**
     * Leaves both counts at zero and the lists unset, so until the caller fills them the list
     * shows only the ten fixed rows, positions 0 to 9.
     */
    public ConfigDetailAdapter(ConfigImageAdapter templateAdapter, BackPressListener listener) {
        this.templateAdapter = templateAdapter;
        this.activityCallback = listener;
    }
}
