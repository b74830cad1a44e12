/*
 * An AppWidgetHost that has the framework build each hosted widget's view as a
 * ScaledWidgetHostView instead of the default AppWidgetHostView.
 */
package com.example.negativeonescreen.pro;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.example.xf.negativeonescreen.pro.service.MainService;

public class WidgetHost extends AppWidgetHost {

    public WidgetHost(MainService service, Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    public AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidgetProviderInfo) {
        return new ScaledWidgetHostView(context);
    }
}
