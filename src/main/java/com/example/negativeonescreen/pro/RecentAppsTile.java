package com.example.negativeonescreen.pro;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.xf.negativeonescreen.pro.service.MainService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Grid of recently used apps. It is its own loader task, its own sort order (newest first) and its
 * own click handler.
 */
@LayoutId(54)
public class RecentAppsTile extends CardItem implements Runnable, Comparator, View.OnClickListener, View.OnLongClickListener {
	public List<AppEntry> recentApps;
	public RecyclerView recyclerView;
	public GridLayoutManager layoutManager;
	public AppListAdapter adapter;

	@ViewId(50)
	public int columns = 4;

	@ViewId(51)
	public int maxApps = 8;

	@ViewId(52)
	public int itemSize = 40;

	@ViewId(53)
	public int spacingDp = 10;

	@Override
	public void updateView() {
	}

	@Override
	public void onItemClick() {
		new ColorSizeSettings(this).show();
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public View createView(ViewGroup parent) {
		recyclerView = new RecyclerView(parent.getContext(), null);
		// The span count is fixed here from columns; later changes are applied in setTextColor.
		layoutManager = new GridLayoutManager(parent.getContext(), columns);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new AppListAdapter(this, this);
		recyclerView.setAdapter(adapter);
		return recyclerView;
	}

	@Override
	public void refresh() {
		TaskExecutor.getInstance().executor.execute(this);
	}

	@Override
	public void setTextColor(int backgroundColor, int textColor) {
		// itemSize is converted from dp to pixels; spacing is handed over as the raw value.
		adapter.iconSize = (int) DensityUtil.dpToPx(itemSize);
		adapter.spacing = spacingDp;
		adapter.textColor = textColor;
		adapter.notifyDataSetChanged();
		layoutManager.setSpanCount(columns);
		int paddingBottom = 0;
		if(padBottom)paddingBottom = (int) DensityUtil.dpToPx(10);
		recyclerView.setPadding(0, 0, 0, paddingBottom);
	}

	@Override
	public int compare(Object o1, Object o2) {
		UsageStats first = (UsageStats) o1;
		UsageStats second = (UsageStats) o2;
		// Arguments are swapped so the most recently used app sorts first.
		return Long.compare(second.getLastTimeUsed(), first.getLastTimeUsed());
	}

	@Override
	public void onClick(View v) {
		if (promptIfLocked()) return;
		// The tag is the item's position in recentApps, so the adapter must show that same list.
		AppEntry appEntry = recentApps.get((int) v.getTag());
		Intent intent = new Intent()
				.setComponent(new ComponentName(appEntry.packageName, appEntry.className));
		if (DensityUtil.tryStartIntent(v, intent, false)) {
			MainService.instance.hideTriggerView();
		} else {
			ToastHelper.getInstance().show(R.string.launch_failed);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (promptIfLocked()) return true;
		AppEntry appEntry = recentApps.get((int) v.getTag());
		Intent intent = new Intent()
				.setComponent(new ComponentName(appEntry.packageName, appEntry.className));
		if (DensityUtil.tryStartIntent(v, intent, true)) {
			MainService.instance.hideTriggerView();
		} else {
			ToastHelper.getInstance().show(R.string.launch_failed);
		}
		// Returning true consumes the long press even when locked or the launch fails, so no click
		// follows.
		return true;
	}

	// Collects the recent apps on a worker thread, then runs again on the main thread to publish them
	@Override
	public void run() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			adapter.setItems(recentApps);
			return;
		}
		UsageStatsManager usage = (UsageStatsManager) recyclerView.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
		// Covers only the last 60000 ms. Without usage access the result is empty, nothing is
		// published and the old list stays.
		List<UsageStats> stats = usage.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, System.currentTimeMillis() - 60000, System.currentTimeMillis());
		if (stats == null || stats.size() <= 0) return;
		Collections.sort(stats, this);
		PackageManager packageManager = recyclerView.getContext().getPackageManager();
		// At most maxApps entries, never more than there are stats.
		int count = Math.min(maxApps, stats.size());
		ArrayList<AppEntry> appEntries = new ArrayList<>();
		String pkgName;
		Intent intent;
		ApplicationInfo info;
		// j scans every stat, while i counts only accepted entries. Apps with no launch intent,
		// this app itself and uninstalled packages are skipped without using up a slot.
		for (int i = 0, j = 0; i < count && j < stats.size(); j++) {
			try {
				pkgName = stats.get(j).getPackageName();
				intent = packageManager.getLaunchIntentForPackage(pkgName);
				if (intent == null) continue;
				if (pkgName.equals(recyclerView.getContext().getPackageName())) continue;
				info = packageManager.getApplicationInfo(pkgName, 0);
				AppEntry appEntry = new AppEntry(info.loadLabel(packageManager).toString(),
						pkgName, intent.getComponent().getClassName());
				appEntries.add(appEntry);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				continue;
			}
			i++;
		}
		// Publishes only a changed list. The post runs this method again on the main thread, which
		// takes the first branch.
		if (!appEntries.equals(recentApps)) {
			recentApps = appEntries;
			TaskExecutor.getInstance().mainHandler.post(this);
		}
	}
}
