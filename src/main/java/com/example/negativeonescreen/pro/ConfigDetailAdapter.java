package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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

public class ConfigDetailAdapter extends RecyclerView.Adapter implements TextWatcher, View.OnTouchListener {
    public static class ButtonViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView addButton;

        public ButtonViewHolder(View view) {
            super(view);
            this.label = (TextView) view.findViewById(R.id.label);
            this.addButton = (ImageView) view.findViewById(R.id.add);
        }
    }

    public static class DeletableIconViewHolder extends IconViewHolder {
        public ImageView icon2;

        public DeletableIconViewHolder(View view) {
            super(view);
            this.icon2 = (ImageView) view.findViewById(R.id.delete);
        }
    }

    public interface BackPressListener {
        void onBackPressed();
    }

    public BackPressListener activityCallback;
    public int attachmentCount;
    public List<KeyValue> attachments;
    public ConfigImageAdapter decorator;
    public int editMode;
    public int appCount;
    public List<AppEntry> apps;
    public String author;
    public String description;
    public String name;

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ConfigDetailAdapter adapter = ConfigDetailAdapter.this;
            if (adapter.activityCallback != null) {
                int id = view.getId();
                if (id != R.id.back) {
                    boolean deleted = true;
                    if (id == R.id.add) {
                        ConfigDetailActivity activity = (ConfigDetailActivity) adapter.activityCallback;
                        if (activity.configLoader == null) {
                            AppPickerPage appPickerPage = new AppPickerPage(activity);
                            appPickerPage.listener = new ConfigLoadListener(activity);
                            appPickerPage.setTitleRes(R.string.select_apps);
                            activity.configLoader = appPickerPage;
                        }
                        activity.configLoader.setSelectionMode(true, activity.apps);
                        activity.configLoader.showWithGravity(activity.recyclerView, 17);
                    } else if (id != R.id.delete) {
                        int viewPosition = getViewPosition(adapter, view);
                        int i = viewPosition - 9;
                        ConfigDetailActivity activity2 = (ConfigDetailActivity) adapter.activityCallback;
                        AppEntry launcherItem = activity2.apps.get(i);
                        File file2 = new File(activity2.appsDir + launcherItem.label);
                        if (!file2.exists()) {
                            try {
                                file2 = new File(activity2.packageManager.getApplicationInfo(launcherItem.packageName, 0).sourceDir);
                            } catch (Exception unused) {
                                ToastHelper.getInstance().show(R.string.invalid_path);
                                return;
                            }
                        }
                        DensityUtil.openFile(file2.getAbsolutePath());
                    } else {
                        View view2 = (View) view.getParent();
                        int viewPosition2 = getViewPosition(adapter, view2);
                        if (viewPosition2 == RecyclerView.NO_POSITION) {
                            return; // a second tap on a row just removed
                        }
                        int i2 = viewPosition2 - 9;
                        ConfigDetailActivity activity3 = (ConfigDetailActivity) adapter.activityCallback;
                        FileUtils fileUtils = activity3.fileStore;
                        StringBuilder sb = new StringBuilder();
                        sb.append(activity3.appsDir);
                        sb.append(activity3.apps.get(i2).label);
                        if (fileUtils.deleteRecursively(sb.toString())) {
                            activity3.apps.remove(i2);
                            activity3.modified = true;
                        } else {
                            ToastHelper.getInstance().show(R.string.failed_delete);
                            deleted = false;
                        }
                        if (deleted) {
                            adapter.appCount--;
                            adapter.notifyItemRemoved(i2 + 9);
                        }
                    }
                } else {
                    ConfigDetailAdapter.this.activityCallback.onBackPressed();
                }
            }
        }
    };

    public View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ConfigDetailAdapter adapter = ConfigDetailAdapter.this;
            if (adapter.activityCallback != null) {
                int id = view.getId();
                if (id == R.id.add) {
                    ConfigDetailActivity activity = (ConfigDetailActivity) adapter.activityCallback;
                    if (activity.iconHelper == null) {
                        FilePickerDialog fileBrowser = new FilePickerDialog(activity);
                        fileBrowser.fileFilter = new FileSelectListener(activity);
                        activity.iconHelper = fileBrowser;
                    }
                    activity.iconHelper.showWithGravity(activity.recyclerView, 17);
                } else if (id != R.id.delete) {
                    int viewPosition = getViewPosition(adapter, view);
                    int i = viewPosition - (adapter.appCount + 10);
                    ConfigDetailActivity activity2 = (ConfigDetailActivity) adapter.activityCallback;
                    KeyValue namePair = activity2.attachments.get(i);
                    Intent intent;
                    String str = namePair.value;
                    if (str != null) {
                        intent = DensityUtil.createViewIntent(str, "*/*");
                    } else {
                        FileUtils fileUtils = activity2.fileStore;
                        StringBuilder sb = new StringBuilder();
                        sb.append(activity2.attachmentDir);
                        sb.append(namePair.key);
                        String path = sb.toString();
                        if (!fileUtils.fileExists(path)) {
                            ToastHelper.getInstance().show(R.string.invalid_path);
                            return;
                        } else {
                            intent = DensityUtil.createViewIntent(path, "*/*");
                        }
                    }
                    activity2.startActivity(intent);
                } else {
                    int viewPosition2 = getViewPosition(adapter, (View) view.getParent());
                    if (viewPosition2 == RecyclerView.NO_POSITION) {
                        return; // a second tap on a row just removed
                    }
                    int i2 = viewPosition2 - (adapter.appCount + 10);
                    ConfigDetailActivity activity3 = (ConfigDetailActivity) adapter.activityCallback;
                    boolean removed = activity3.fileStore.deleteRecursively(activity3.attachmentDir + activity3.attachments.get(i2).key);
                    boolean deleted = true;
                    if (removed) {
                        activity3.attachments.remove(i2);
                        activity3.modified = true;
                    } else {
                        ToastHelper.getInstance().show(R.string.failed_delete);
                        deleted = false;
                    }
                    if (deleted) {
                        adapter.attachmentCount--;
                        adapter.notifyItemRemoved(i2 + (adapter.appCount + 10));
                    }
                }
            }
        }
    };

    public static int getViewPosition(ConfigDetailAdapter adapter, View view) {
        return ((RecyclerView.ViewHolder) view.getTag()).getAdapterPosition();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        switch (i) {
            case 0:
            case 1:
                return;
            case 2:
                ((TextView) holder.itemView).setText(R.string.add_app);
                return;
            case 3:
                this.editMode = 0;
                holder.itemView.setTag(Integer.valueOf(1));
                ((EditText) holder.itemView).setText(this.name);
                return;
            case 4:
                ((TextView) holder.itemView).setText(R.string.add_icon);
                return;
            case 5:
                this.editMode = 0;
                holder.itemView.setTag(Integer.valueOf(2));
                ((EditText) holder.itemView).setText(this.author);
                return;
            case 6:
                ((TextView) holder.itemView).setText(R.string.add_attachment);
                return;
            case 7:
                this.editMode = 0;
                holder.itemView.setTag(Integer.valueOf(3));
                ((EditText) holder.itemView).setText(this.description);
                return;
            case 8:
                ButtonViewHolder buttonViewHolder = (ButtonViewHolder) holder;
                buttonViewHolder.addButton.setOnClickListener(this.itemClickListener);
                buttonViewHolder.label.setText(R.string.select_apps);
                return;
            default:
                int i2 = this.appCount;
                if (i == 9 + i2) {
                    ButtonViewHolder buttonViewHolder2 = (ButtonViewHolder) holder;
                    buttonViewHolder2.addButton.setOnClickListener(this.actionClickListener);
                    buttonViewHolder2.label.setText(R.string.create_shortcut);
                    return;
                } else if (i < 9 + i2) {
                    int i3 = i - 9;
                    AppEntry launcherItem = this.apps.get(i3);
                    DeletableIconViewHolder iconViewHolder = (DeletableIconViewHolder) holder;
                    iconViewHolder.itemView.setOnClickListener(this.itemClickListener);
                    iconViewHolder.icon2.setOnClickListener(this.itemClickListener);
                    iconViewHolder.itemView.setTag(iconViewHolder);
                    BackPressListener backPressListener = this.activityCallback;
                    if (backPressListener != null) {
                        ImageView imageView = iconViewHolder.icon;
                        ConfigDetailActivity activity = (ConfigDetailActivity) backPressListener;
                        AppEntry launcherItem2 = activity.apps.get(i3);
                        StringBuilder sb = new StringBuilder();
                        sb.append(activity.appsDir);
                        sb.append(launcherItem2.label);
                        String path = sb.toString();
                        if (DensityUtil.isAppInstalled(launcherItem2.packageName)) {
                            IconLoader.getInstance().loadIcon(imageView, launcherItem2.packageName, null);
                        } else if (!activity.fileStore.fileExists(path)) {
                            imageView.setImageResource(R.mipmap.default_icon);
                        } else {
                            TaskExecutor.getInstance().executor.execute(new IconLoadTask(activity, imageView, path));
                        }
                    }
                    iconViewHolder.label.setText(launcherItem.label);
                    return;
                } else {
                    int i4 = this.appCount + 10;
                    DeletableIconViewHolder iconViewHolder2 = (DeletableIconViewHolder) holder;
                    iconViewHolder2.itemView.setOnClickListener(this.actionClickListener);
                    iconViewHolder2.icon2.setOnClickListener(this.actionClickListener);
                    iconViewHolder2.itemView.setTag(iconViewHolder2);
                    iconViewHolder2.icon.setImageResource(R.drawable.ic_file);
                    iconViewHolder2.label.setText(this.attachments.get(i - i4).key);
                    return;
                }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            View header = ViewUtils.inflate(viewGroup, R.layout.layout_heading, viewGroup, false);
            ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).bottomMargin = (int) DensityUtil.dpToPx(10.0f);
            header.findViewById(R.id.back).setOnClickListener(this.itemClickListener);
            ((TextView) header.findViewById(R.id.label)).setText(R.string.setting_edit);
            return new RecyclerView.ViewHolder(header) {};
        } else if (i == 1) {
            RecyclerView recyclerView = (RecyclerView) ViewUtils.inflate(viewGroup, R.layout.layout_templates, viewGroup, false);
            new CenterSnapHelper().attachToRecyclerView(recyclerView);
            viewGroup.getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(viewGroup.getContext(), 0, false));
            recyclerView.setAdapter(this.decorator);
            return new RecyclerView.ViewHolder(recyclerView) {};
        } else if (i == 2) {
            return new RecyclerView.ViewHolder(ViewUtils.inflate(viewGroup, R.layout.layout_add_item, viewGroup, false)) {};
        } else if (i == 3) {
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(ViewUtils.inflate(viewGroup, R.layout.layout_edit, viewGroup, false)) {};
            holder.itemView.setOnTouchListener(this);
            ((EditText) holder.itemView).addTextChangedListener(this);
            return holder;
        } else if (i == 4) {
            return new ButtonViewHolder(ViewUtils.inflate(viewGroup, R.layout.layout_delete2, viewGroup, false));
        } else {
            if (i != 5) {
                return null;
            }
            return new DeletableIconViewHolder(ViewUtils.inflate(viewGroup, R.layout.layout_app_item2, viewGroup, false));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int i = this.editMode;
        if (i == 1) {
            String text = editable.toString();
            this.name = text;
            BackPressListener backPressListener = this.activityCallback;
            if (backPressListener != null) {
                ConfigDetailActivity activity = (ConfigDetailActivity) backPressListener;
                activity.name = text;
                activity.modified = true;
            }
        } else if (i == 2) {
            String text2 = editable.toString();
            this.author = text2;
            BackPressListener backPressListener2 = this.activityCallback;
            if (backPressListener2 != null) {
                ConfigDetailActivity activity2 = (ConfigDetailActivity) backPressListener2;
                activity2.author = text2;
                activity2.modified = true;
            }
        } else if (i == 3) {
            String text3 = editable.toString();
            this.description = text3;
            BackPressListener backPressListener3 = this.activityCallback;
            if (backPressListener3 != null) {
                ConfigDetailActivity activity3 = (ConfigDetailActivity) backPressListener3;
                activity3.description = text3;
                activity3.modified = true;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    // Nine fixed rows, the apps, one header row, then the attachments.
    @Override
    public int getItemCount() {
        return this.appCount + 10 + this.attachmentCount;
    }

    @Override
    public int getItemViewType(int i) {
        switch (i) {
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
                if (i == 9 + this.appCount) {
                    return 4;
                }
                return 5;
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != 0) {
            return false;
        }
        this.editMode = ((Integer) view.getTag()).intValue();
        return false;
    }

    public ConfigDetailAdapter(ConfigImageAdapter templateAdapter, BackPressListener listener) {
        this.decorator = templateAdapter;
        this.activityCallback = listener;
    }
}
