/*
 * One row of the widget list: viewType picks the header or widget layout, label feeds headers and
 * providerInfo feeds widget rows.
 */
package com.example.xf.negativeonescreen.pro;

import android.appwidget.AppWidgetProviderInfo;

public class WidgetListItem {
    public int appWidgetId;
    public String label;
    public AppWidgetProviderInfo providerInfo;
    public int viewType;

    public WidgetListItem(int viewType, String label, AppWidgetProviderInfo providerInfo) {
        this.viewType = viewType;
        this.label = label;
        this.providerInfo = providerInfo;
    }
}
