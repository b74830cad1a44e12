/*
 * Loading list that gathers the activities of installed packages off the main thread, groups the
 * apps into 27 letter sections and shows them through ActivityListAdapter. run does both halves:
 * on a worker thread it builds items and posts itself to the main handler, and on the main thread
 * it gives items to the adapter and shows the content. Tapping an entry opens an option menu where
 * option 0 fills the PanelCallback's edit dialog and any other option launches the activity.
 * Activities within an app are ordered by compare.
 */
package com.example.negativeonescreen.pro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

//应用活动列表处理类
public class AppPickerDialog extends LoadingListView implements
        Runnable, Comparator, View.OnClickListener {
    public ActivityListAdapter adapter;
    public PackageManager packageManager;
    /**
     * Must be a PanelCallback when set, because option 0 casts it to reach the edit dialog's
     * fields.
     */
    public AppPickerListener listener;
    /**
     * Written on the worker thread before the main-thread post that reads it.
     */
    public List<AppInfoItem> items;

    public interface AppPickerListener {

    }

    public AppPickerDialog(Context context) {
        super(context);
        this.packageManager = context.getPackageManager();// 获取包管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));//线性布局管理器
        this.adapter = new ActivityListAdapter(this);
        recyclerView.setAdapter(adapter);
        // Queues run on a worker; the content is shown only once run posts back to the main
        // thread.
        TaskExecutor.getInstance().executor.execute(this);// 开始线程
    }

    // 比较方法: 导出的活动排前面,其余按类名排序
    @Override
    public int compare(Object obj1, Object obj2) {
        // Exported activities come before non-exported ones, and entries with the same flag are
        // ordered by class name with a Chinese-locale Collator. For example, exported x.B against
        // non-exported x.A gives -1, so x.B comes first.
        AppInfoItem item1 = (AppInfoItem) obj1;
        AppInfoItem item2 = (AppInfoItem) obj2;
        if (item1.exported && !item2.exported) {
            return -1;
        }
        if (item1.exported || !item2.exported) {
            return Collator.getInstance(Locale.CHINA).compare(item1.className, item2.className);// 获得中国文化区域比较器,比较两个字符串className
        }
        return 1;
    }

    @Override
    public void onClick(final View view) {  // 点击: 选中并返回结果,或者启动该活动
        // The tag is the AppInfoItem bound to this row.
        final AppInfoItem item = (AppInfoItem) view.getTag();
        OptionListView optionDialog = new OptionListView(view.getContext(), 1);//选项列表
        //从资源加载菜单选项
        optionDialog.setOptionsFromResource(R.array.app_chooser_menu, new OptionListView.OnOptionClickListener() {
            @Override
            public void onClick(int which) {
                // Option 0 copies the label, package and class into the edit dialog and refreshes
                // its icon, then closes this picker even when no listener is set.
                if (which == 0) {   //第一个
                    if (listener != null) {
                       PanelCallback callback=(PanelCallback)listener;
                       callback.panel.nameEdit.setText(item.label);
                       callback.panel.valueEdit.setText(item.packageName);
                       callback.panel.classEdit.setText(item.className);
                       callback.panel.refreshIcon();
                    }
                    AppPickerDialog.this.dismiss();
                } else {
                    Intent intent = new Intent().setComponent(new ComponentName(item.packageName, item.className));
                    // Same launch order as the edit dialog: a normal start, then am start under
                    // root, else a toast. The root view is hidden only when one of the two starts
                    // went ahead.
                    if (DensityUtil.tryStartIntent(view, intent, false)) {
                        anchorView.getRootView().setVisibility(View.GONE);
                    } else if (DensityUtil.hasRoot()) {
                        DensityUtil.runCommand("am start -n " + item.packageName + "/" + item.className);
                        anchorView.getRootView().setVisibility(View.GONE);
                    } else {
                        ToastHelper.getInstance().show(R.string.no_activity_found);
                    }
                }
            }
        });
        optionDialog.contentLayout.setBackgroundColor(0);// 内容视图背景透明
        optionDialog.showAnchored(view, Gravity.CENTER);
    }

    @Override
    public void run() {
        // One Runnable serves both threads; this main-thread pass publishes the built list.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())// 在主线程: 刷新列表
        {
            adapter.items = items;
            adapter.notifyDataSetChanged();
            showContent();
            return;
        }

        // 子线程: 加载已安装应用的活动
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        if (packages.size() > 0) {
            LetterIndexer indexer = new LetterIndexer();
            // One bucket per letter index, with index 26 shown under a '#' header.
            ArrayList<AppInfoItem>[] groups = new ArrayList[27];
            try {
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo pkgInfo = packages.get(i);
                    ActivityInfo[] activities;
                    try {
                        activities = packageManager.getPackageInfo(pkgInfo.packageName, PackageManager.GET_ACTIVITIES).activities;
                    } catch (PackageManager.NameNotFoundException e) {
                        continue; // uninstalled while loading
                    }
                    // Packages without activities are left out.
                    if (!(activities == null || activities.length == 0)) {//活动不为空或者活动长度不为零
                        AppInfoItem appItem = new AppInfoItem();
                        appItem.itemType = 0;
                        appItem.label = pkgInfo.applicationInfo.loadLabel(packageManager).toString();
                        appItem.packageName = pkgInfo.packageName;
                        ArrayList<AppInfoItem> activityItems = new ArrayList();
                        for (int j = 0; j < activities.length; j++) {//遍历所有活动
                            AppInfoItem activityItem = new AppInfoItem();
                            activityItem.itemType = 3;
                            activityItem.label = activities[j].loadLabel(packageManager).toString();//获得名字
                            activityItem.packageName = pkgInfo.packageName;                         //获得包名
                            activityItem.className = activities[j].name;                            //获得类名
                            activityItem.exported = activities[j].exported;                         //   是否导出
                            activityItems.add(activityItem);
                        }
                        Collections.sort(activityItems, this);         //把这个活动集合进行排序
                        // The app row's className holds its activity count as text, for example
                        // "5".
                        appItem.className = String.valueOf(activityItems.size());//集合(其实是一个Activity列表)大小字符串化
                        appItem.activities = activityItems;
                        // The indexer's letter minus 'a' picks the bucket, so 'c' gives 2, which
                        // is headed "C" below.
                        int letter = indexer.letterOf(appItem.label) - 'a';
                        if (groups[letter] == null) {
                            groups[letter] = new ArrayList();
                        }
                        groups[letter].add(appItem);
                    }
                }
                this.items = new ArrayList();
                // Buckets are emitted in index order, each after a header item of type 1; empty
                // buckets get no header.
                for (int i = 0;i< 27;i++) {
                    if(groups[i] != null) {
                        this.items.add(new AppInfoItem(1, String.valueOf(i == 26 ? '#' : (char) ('A' + i)), null, null));
                        this.items.addAll(groups[i]);
                    }
                }
                TaskExecutor.getInstance().mainHandler.post(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
