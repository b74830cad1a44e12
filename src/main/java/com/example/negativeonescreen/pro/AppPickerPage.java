/*
 * Shows a four-column grid of launcher apps grouped under letter headers, from which the user
 * picks one app or, in selection mode, ticks several and confirms. The constructor queues run on a
 * background executor; run fills items off the main thread, then posts itself to the main thread
 * to bind them, so it runs twice and both passes share items, selectionMode and selectedApps.
 * Results go to listener, after which the page dismisses itself.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AppPickerPage extends LoadingListView implements FloatingDialog.OnButtonClickListener, Runnable, View.OnClickListener {
	public List<CheckableItem> items = new ArrayList<CheckableItem>();
	public AppListAdapter adapter;
	public PackageManager packageManager;
	/**
	 * Set only in the main-thread pass of run; until then setSelectionMode leaves ticks alone
	 * because items may still be filling.
	 */
	public boolean loaded;
	public boolean selectionMode;
	public List<AppEntry> selectedApps;
	public SelectionListener listener;

	public interface SelectionListener {
		public void onSelected(List<AppEntry> selection);
	}

	public AppPickerPage(Context context) {
		super(context);
		packageManager = context.getPackageManager();
		recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		GridLayoutManager manager = new GridLayoutManager(this.context, 4);
		recyclerView.setLayoutManager(manager);
		recyclerView.addItemDecoration(new SpacingDecoration(this));
		adapter = new HighlightAdapter(this, this, null);
		recyclerView.setAdapter(adapter);

		TaskExecutor.getInstance().executor.execute(this);
	}

	public AppPickerPage setSelectionMode(boolean mode, List<AppEntry> selection) {
		// Nothing happens when the mode and the same list object are both unchanged; otherwise
		// Cancel and OK are shown in selection mode and cleared with 0 outside it.
		if (selectionMode != mode || selectedApps != selection) {
			selectionMode = mode;
			selectedApps = selection;
			setSecondButton(mode ? R.string.cancel : 0, null);
			setThirdButton(mode ? R.string.ok : 0, this);
			if (loaded) {
				for (int i = items.size() - 1; i >= 0; i--) {
					CheckableItem item = items.get(i);
					// An item is ticked only in selection mode and only if the given list contains
					// it.
					item.checked = mode && selection != null && selection.contains(item);
				}
				adapter.notifyDataSetChanged();
			}
		}
		return this;
	}

	@Override
	public void onButtonClick(int which, FloatingDialog dialog) {
		// Confirming collects every checked item in list order into a new selectedApps, reports
		// it, then closes.
		selectedApps = new ArrayList<AppEntry>();
		for (int i = 0; i < items.size(); i++) {
			CheckableItem item = items.get(i);
			if (item.checked) selectedApps.add(item);
		}
		if (listener != null) listener.onSelected(selectedApps);
		dismiss();
	}

	@Override
	public void onClick(View view) {
		int pos = (Integer) view.getTag();
		CheckableItem item = items.get(pos);
		// In selection mode a tap toggles the tick and tints the tapped view; outside it, only the
		// tapped app is reported and the page closes.
		if (selectionMode) {
			item.checked = !item.checked;
			view.setBackgroundColor(item.checked? 0x33000000 : 0);
		} else {
			if (listener != null) {
				ArrayList<AppEntry> list = new ArrayList<AppEntry>();
				list.add(item);
				listener.onSelected(list);
			}
			dismiss();
		}
	}

	// loads the launcher apps grouped by first letter in the background, then shows them on the main thread
	@Override
	public void run() {
		// The calling thread picks the branch: the executor runs the loading pass, the posted
		// repeat runs the display pass.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			LetterIndexer indexer = new LetterIndexer();
			@SuppressWarnings("unchecked")
			ArrayList<CheckableItem>[] preloaded = new ArrayList[27];
			Intent mainIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> resolved = packageManager.queryIntentActivities(mainIntent, 0);
			for (int i = 0; i < resolved.size(); i++) {
				ResolveInfo info = resolved.get(i);
				CheckableItem entry = new CheckableItem(0, info.loadLabel(packageManager).toString(), info.activityInfo.packageName, info.activityInfo.name);
				if (selectionMode) entry.checked = selectedApps != null && selectedApps.contains(entry);
				// If the indexer gives 'c', idx is 2 and the app lands under header "C"; a value
				// of 'a' + 26 lands in the '#' bucket.
				int idx = indexer.letterOf(entry.label) - 'a';
				if (preloaded[idx] == null) preloaded[idx] = new ArrayList<CheckableItem>();
				preloaded[idx].add(entry);
			}
			for (int i = 0; i < preloaded.length; i++) {
				if (preloaded[i] != null) {
					// Empty buckets get no header; each header is a type 1 item with no package or
					// activity.
					items.add(new CheckableItem(1, String.valueOf(i == 26 ? '#' : (char) ('A' + i)), null, null));
					items.addAll(preloaded[i]);
				}
			}
			TaskExecutor.getInstance().mainHandler.post(this);
		} else {
			loaded = true;
			for (int i = items.size() - 1; i >= 0; i--) {
				CheckableItem item = items.get(i);
				// Ticks are set again here because setSelectionMode may have changed mode or
				// selection while loading ran, and it skips items until loaded is true.
				item.checked = selectionMode && selectedApps != null && selectedApps.contains(item);
			}
			adapter.bindItems(items, (GridLayoutManager)recyclerView.getLayoutManager());
			showContent();
		}
	}
}
