/*
 * Lists installed app widgets in a three-column grid under full-width headers per providing app,
 * and turns a tap into a bound, optionally configured widget id handed to the owner as a card.
 * Loading uses the same two-pass run as the app picker: build items off the main thread, then post
 * back to show them. A tap flows from onClick through the bind step (request code 0) and the
 * configure step (request code 1) in onActivityResult, with selectedItem and widgetId carrying the
 * pick across these calls.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.example.xf.negativeonescreen.pro.WidgetListAdapter;
import com.example.xf.negativeonescreen.pro.WidgetListItem;

public class WidgetPickerPage extends LoadingListView implements View.OnClickListener, Runnable, ActivityResultHelper.PermissionResultListener {
	public AppWidgetManager widgetManager;
	public AppWidgetHost widgetHost;
	public PackageManager packageManager;
	public List<WidgetListItem> items;
	public WidgetListAdapter adapter;
	public WidgetListItem selectedItem;
	public int widgetId;
	public Callback callback;

	public interface Callback {}

	public WidgetPickerPage(Context context) {
		super(context);
		packageManager = context.getApplicationContext().getPackageManager();
		GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// package headers take the full row
				return items.get(position).viewType == 0 ? 3 : 1;
			}
		});
		recyclerView.setLayoutManager(layoutManager);
		adapter = new WidgetListAdapter(this);
		recyclerView.setAdapter(adapter);
		widgetManager = AppWidgetManager.getInstance(context);
		// 256 is the host id under which this page allocates and deletes widget ids.
		widgetHost = new AppWidgetHost(context, 256);
		TaskExecutor.getInstance().executor.execute(this);
	}

	@Override
	public void onClick(View view) {
		selectedItem = (WidgetListItem) view.getTag();
		// A fresh id is allocated on every tap; if binding or configuring is refused or cancelled,
		// onActivityResult deletes it again.
		widgetId = widgetHost.allocateAppWidgetId();
		// When direct binding is allowed, the bind step counts as passed with OK; otherwise the
		// system bind screen starts under request code 0 and the picker's root view is hidden
		// until a result returns.
		if (widgetManager.bindAppWidgetIdIfAllowed(widgetId, selectedItem.providerInfo.provider)) {
			onActivityResult(0, Activity.RESULT_OK, null);
		} else {
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, selectedItem.providerInfo.provider);
			ActivityResultHelper resultHelper = ActivityResultHelper.getInstance();
			// The listener is set on the shared helper before starting so the result comes back to
			// this page.
			resultHelper.listener = this;
			resultHelper.startForResult(context, intent, 0);
			anchorView.getRootView().setVisibility(View.GONE);
		}
	}

	// request code 0: bind permission, request code 1: widget configuration
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A non-OK result from either step frees the allocated id and shows the picker again,
		// leaving the page open.
		if (resultCode != Activity.RESULT_OK) {
			widgetHost.deleteAppWidgetId(widgetId);
			anchorView.getRootView().setVisibility(View.VISIBLE);
		} else {
			if (requestCode == 0) {
				// Providers with a configure activity get it started with the new id under request
				// code 1; without one, the flow goes straight to the final step.
				if (selectedItem.providerInfo.configure != null) {
					intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
							.setComponent(selectedItem.providerInfo.configure)
							.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
					ActivityResultHelper resultHelper = ActivityResultHelper.getInstance();
					resultHelper.listener = this;
					resultHelper.startForResult(context, intent, 1);
					anchorView.getRootView().setVisibility(View.GONE);
				} else {
					onActivityResult(1, Activity.RESULT_OK, null);
				}
			} else if (requestCode == 1) {
				selectedItem.appWidgetId = widgetId;
				if (callback != null) {
					// callback is typed as an empty interface, so it is cast to
					// WidgetPickerCallback to reach the owner that receives the card.
					WidgetPickerCallback handler = (WidgetPickerCallback) callback;
					// The card carries the widget's label, its id and the provider's short
					// flattened component name, with padding 5 on each side.
					AppWidgetItem card = new AppWidgetItem();
					card.title = selectedItem.label;
					card.appWidgetId = selectedItem.appWidgetId;
					card.componentName = selectedItem.providerInfo.provider.flattenToShortString();
					card.paddingLeft = 5;
					card.paddingTop = 5;
					card.paddingRight = 5;
					card.paddingBottom = 5;
					handler.owner.dispatchAction(card);
				}
				// The picker is shown again and dismissed only after the final step succeeds.
				anchorView.getRootView().setVisibility(View.VISIBLE);
				dismiss();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	}

	// loads the widget list in the background, then shows it on the main thread
	@Override
	public void run() {
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			// A new list is built on each load and reaches the adapter only in the main-thread
			// pass.
			items = new ArrayList<WidgetListItem>();
			List<AppWidgetProviderInfo> widgetProviders = widgetManager.getInstalledProviders();
			// With no providers the empty list is still posted, so the loading view still gives
			// way to the content.
			if (widgetProviders == null || widgetProviders.size() == 0) {
				TaskExecutor.getInstance().mainHandler.post(this);
				return;
			}
			HashMap<String, List<WidgetListItem>> byPackage = new HashMap<String, List<WidgetListItem>>();
			for (int i = 0; i < widgetProviders.size(); i++) {
				AppWidgetProviderInfo info = widgetProviders.get(i);
				String pkg = info.provider.getPackageName();
				List<WidgetListItem> children = byPackage.get(pkg);
				if (children == null) {
					children = new ArrayList<WidgetListItem>();
					byPackage.put(pkg, children);
				}
				children.add(new WidgetListItem(1, info.loadLabel(packageManager), info));
			}
			try {
				// Package groups come in HashMap iteration order, not sorted; each is a type 0
				// header with the app's label followed by that package's widgets.
				for (Map.Entry<String, List<WidgetListItem>> entry : byPackage.entrySet()) {
					items.add(new WidgetListItem(0, packageManager.getPackageInfo(entry.getKey(), 0).applicationInfo.loadLabel(packageManager).toString(), null));
					items.addAll(entry.getValue());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			TaskExecutor.getInstance().mainHandler.post(this);
		} else {
			adapter.items = items;
			adapter.notifyDataSetChanged();
			showContent();
		}
	}
}
