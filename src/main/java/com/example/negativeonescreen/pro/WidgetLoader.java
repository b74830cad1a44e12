/*
 * Builds the view for an AppWidgetItem and drives binding a widget to it. createWidgetView returns
 * the live widget when the host's id is already bound; otherwise it returns a reusable placeholder
 * whose state records why. Tapping the placeholder in the unbound state allocates an id and binds
 * it, either directly or through the system bind activity. onActivityResult then handles request 0
 * (bound) and request 1 (configured) before swapping the placeholder for the real widget.
 * appWidgetId carries the new id across these calls.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.service.MainService;

public class WidgetLoader implements View.OnClickListener, ActivityResultHelper.PermissionResultListener {
    public Context context;
    public AppWidgetItem host;

    // 插件视自选择状态
    private static final int STATE_SELECT_WIDGET = 0;
    // 未安装
    private static final int STATE_UNINSTALLED = 1;
    // 已安装，等待分配
    private static final int STATE_UNBOUND = 2;

    /**
     * Set by each createWidgetView call and read by onClick to choose what a tap does.
     */
    public int state;

    // 插件未安装视图
    public View rootView;
    public ImageView iconView;
    public TextView labelView;

    // 状态待定
    public ComponentName component;
    public AppWidgetProviderInfo providerInfo;

    // 状态待分配
    public int appWidgetId;

    public WidgetLoader(Context context, AppWidgetItem host) {
        this.context = context;
        this.host = host;
    }

    public View createWidgetView() {
        // Reset first, so any early return below leaves the placeholder in the select state.
        state = STATE_SELECT_WIDGET;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        providerInfo = appWidgetManager.getAppWidgetInfo(host.appWidgetId);
        // A bound id gives the live view; clearing host.loader stops AppWidgetItem.onDestroy from
        // rebuilding it through this loader.
        if (providerInfo != null) {
            host.loader = null;
            return (ScaledWidgetHostView) MainService.instance.widgetHost.createView(context, host.appWidgetId, providerInfo);
        }

        // 未选择或未安装
        if (rootView == null) {
            // The placeholder is inflated once and reused on later calls, so its click listener is
            // registered only here.
            rootView = LayoutInflater.from(context).inflate(R.layout.grid_item_launcher, null);
            iconView = rootView.findViewById(R.id.grid_item_icon);
            labelView = rootView.findViewById(R.id.grid_item_label);
            rootView.setOnClickListener(this);
        }

        iconView.setVisibility(View.GONE);
        if (host.componentName == null) {
            labelView.setText(R.string.card_item_select_widget);
            return rootView;
        }
        
        // The component is parsed once and cached; an unparsable name falls back to the select
        // prompt, like a missing one.
        if (component == null) {
           component = ComponentName.unflattenFromString(host.componentName);
        }
        if (component == null) {
            labelView.setText(R.string.card_item_select_widget);
            return rootView;
        }

        // State is set to uninstalled before the check and moves on to unbound only when the
        // package is present.
        state = STATE_UNINSTALLED;
        iconView.setVisibility(View.VISIBLE);
        if (!DensityUtil.isAppInstalled(component.getPackageName())) {
            labelView.setText(String.format(context.getString(R.string.widget_label_loading),
                    host.title));
            iconView.setImageTintList(ColorStateList.valueOf(0xFF9A9A9A));
            iconView.setImageResource(R.drawable.outline_hourglass_top_white_24);
            return rootView;
        }
        // The package is installed but no widget is bound, so the label marks it deleted and the
        // app's icon is shown for a tap to rebind.
        state = STATE_UNBOUND;

        labelView.setText(String.format(context.getString(R.string.widget_label_deleted),
                host.title));
        iconView.setImageTintList(ColorStateList.valueOf(0x55000000));
        IconLoader.getInstance().loadIcon(iconView, component.getPackageName(), null);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 取消绑定插件时恢复显示
        if (resultCode != Activity.RESULT_OK) {
                // Any cancelled step frees the id allocated in onClick and shows again the window
                // that was hidden while the system activity ran.
                MainService.instance.widgetHost.deleteAppWidgetId(appWidgetId);
                rootView.getRootView().setVisibility(View.VISIBLE);
                return;
        }

        switch (requestCode) {
            case 0:
                // Request 0, bound: widgets without a configure activity skip straight to request
                // 1. Others start that activity with request code 1 and hide the window until its
                // result arrives; the listener is set first so the result comes back here.
                providerInfo = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);
                if (providerInfo.configure == null) {
                    onActivityResult(1, Activity.RESULT_OK, null);
                } else {
                    Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                            .setComponent(providerInfo.configure)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    ActivityResultHelper helper = ActivityResultHelper.getInstance();
                    helper.listener = this;
                    helper.startForResult(context, intent, 1);
                    rootView.getRootView().setVisibility(View.GONE);
                }
                break;

            case 1:
                rootView.getRootView().setVisibility(View.VISIBLE);
                // Storing the id before createWidgetView lets that call find the provider and
                // return the live view instead of the placeholder.
                host.appWidgetId = appWidgetId;

                // The new view takes the placeholder's place in the same parent, with outline
                // clipping turned off.
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
                View newView = createWidgetView();
                newView.setClipToOutline(false);
                newView.setOutlineProvider(null);
                host.view = newView;
                host.cardView = newView;
                parent.addView(newView);
                host.setChanged(true);

                // createWidgetView has already cleared host.loader, so this onDestroy does not
                // rebuild the view just added.
                host.onDestroy();
                host.pager.markDirty();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onClick(View v) {
        // Taps in STATE_SELECT_WIDGET do nothing here.
        switch (state) {
            // 选择插件
            case STATE_SELECT_WIDGET:
                break;

            case STATE_UNINSTALLED:
                // Shows a not-found toast only when the package has no resolvable launch intent
                // and is not enabled; otherwise it just hides the trigger view.
                if (!DensityUtil.canResolve(DensityUtil.getLaunchIntent(component.getPackageName())) &&
                        !DensityUtil.isAppEnabled(component.getPackageName())) {
                    ToastHelper.getInstance().show(R.string.toast_activity_not_found);
                } else {
                    MainService.instance.hideTriggerView();
                }
                break;

            case STATE_UNBOUND:
                appWidgetId = MainService.instance.widgetHost.allocateAppWidgetId();
                // A silent bind success goes straight to request 0's handling; otherwise the
                // system bind activity asks the user and reports back with request code 0.
                if (AppWidgetManager.getInstance(context).bindAppWidgetIdIfAllowed(appWidgetId, component)) {
                    onActivityResult(0, Activity.RESULT_OK, null);
                } else {
                    Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, component);
                    ActivityResultHelper helper = ActivityResultHelper.getInstance();
                    helper.listener = this;
                    helper.startForResult(context, intent, 0);
                    rootView.getRootView().setVisibility(View.GONE);
                }
                break;
        }
    }
}
