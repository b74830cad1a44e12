package com.example.negativeonescreen.pro;

import android.support.v7.widget.GridLayoutManager;

import com.example.xf.negativeonescreen.pro.activity.config.ConfigActivity;

// ConfigActivity's two-column grid: the header row takes both columns, each workspace one.
public class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final ConfigActivity activity;

    public SpanSizeLookup(ConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        return position == 0 ? 2 : 1;
    }
}
