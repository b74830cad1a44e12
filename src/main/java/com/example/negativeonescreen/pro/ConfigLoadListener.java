/*
 * Receives the apps chosen on an AppPickerPage and copies the list into the ConfigDetailActivity
 * and its adapter, marking the configuration modified and redrawing every row.
 */
package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.activity.configdetail.ConfigDetailActivity;

import java.util.List;

public class ConfigLoadListener implements AppPickerPage.SelectionListener
{

    public final ConfigDetailActivity activity;

    @Override
    public void onSelected(final List<AppEntry> list)
    {
        this.activity.modified = true;
        this.activity.apps = list;
        ConfigDetailAdapter configAdapter = this.activity.configAdapter;
        configAdapter.apps = list;
        // A null selection counts as zero apps.
        configAdapter.appCount = ((list == null) ? 0 : list.size());
        configAdapter.notifyDataSetChanged();
    }

    public ConfigLoadListener(final ConfigDetailActivity configDetailActivity)
    {
        super();
        this.activity = configDetailActivity;
    }
}
