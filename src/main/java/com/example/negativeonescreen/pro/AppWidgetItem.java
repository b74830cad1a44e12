/*
 * Shows a home-screen app widget as a card. createView hands building to a WidgetLoader, which
 * returns either the live widget view or a placeholder, and the item keeps both. updateView and
 * setTextColor then adjust a ScaledWidgetHostView in place. A click opens a PercentSliderItem for
 * the scale, and removal frees the widget id in MainService's widget host.
 */
package com.example.negativeonescreen.pro;

import android.view.View;
import android.view.ViewGroup;

import com.example.xf.negativeonescreen.pro.service.MainService;

/**
 * 小组件。
 */
@LayoutId(44)
public class AppWidgetItem extends CardItem {
    @ViewId(50) public int appWidgetId;
    @ViewId(51) public String componentName;
    @ViewId(52) public int scalePercent = 100;

    public View view;
    public WidgetLoader loader;

    @Override
    public void updateView() {
        if (view instanceof ScaledWidgetHostView) {
            ScaledWidgetHostView hostView = (ScaledWidgetHostView) view;
            // Clamps the stored percent to 25..200 before dividing, so 300 gives 2.0 and 10 gives
            // 0.25; layout is requested only when the scale actually changes.
            float scale = Math.max(25, Math.min(200, scalePercent)) / 100f;
            if (hostView.scale != scale) {
                hostView.scale = scale;
                hostView.requestLayout();
            }
        }
    }

    @Override
    public void onItemClick() {
        new PercentSliderItem(this).show();
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void onRemove() {
        MainService.instance.widgetHost.deleteAppWidgetId(appWidgetId);
    }

    @Override
    public void setTextColor(int backgroundColor, int textColor) {
        if (this.textColor != -10 && view instanceof ScaledWidgetHostView) {
            ScaledWidgetHostView hostView = (ScaledWidgetHostView) view;
            if (hostView.textColor != textColor) {
                hostView.textColor = textColor;
                hostView.applyTextColor(hostView.getChildAt(0));
            }
        }
    }

    @Override
    public void onRecycle() {

    }

    @Override
    public View createView(ViewGroup parent) {
        loader = new WidgetLoader(parent.getContext(), this);
        view = loader.createWidgetView();
        return view;
    }

    @Override
    public void onDestroy() {
        // loader stays set only while a placeholder is shown, because createWidgetView clears
        // host.loader once a bound widget exists; here it rebuilds the view after a setting
        // change.
        if (loader != null) {
            view = loader.createWidgetView();
        }
    }
}
