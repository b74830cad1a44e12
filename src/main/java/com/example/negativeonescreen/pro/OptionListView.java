/*
 * Floating dialog showing a vertical list of options backed by OptionListAdapter. The adapter
 * routes every row click to this dialog, which reports the row position tagged on the view to the
 * caller's listener and then dismisses. Options are supplied after construction through setOptions
 * or setOptionsFromResource.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public class OptionListView extends FloatingDialog implements View.OnClickListener {

    public interface OnOptionClickListener {
        void onClick(int index);
    }

    public OnOptionClickListener listener;
    public OptionListAdapter adapter;

    public OptionListView(Context context, int mode) {
        super(context);

        RecyclerView recyclerView;

        // Mode 1 inflates through the dialog's content helper and sets 70 dp left and right
        // margins; any other mode inflates the list on its own and makes the root background
        // transparent.
        if (mode == 1) {
            recyclerView = (RecyclerView) inflateContent(R.layout.view_list);

            int margin = (int) DensityUtil.dpToPx(70);
            setMargins(margin, -1, margin, -1);
        } else {
            recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.view_list, null);
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        adapter = new OptionListAdapter(this);
        recyclerView.setAdapter(adapter);

        addCustomView(recyclerView);
    }

    public OptionListView setOptions(int[] icons, String[] labels, OnOptionClickListener listener) {
        this.listener = listener;

        adapter.icons = icons;
        adapter.labels = labels;
        // Replacing both arrays and notifying refreshes the whole list, so a later call fully
        // replaces earlier options.
        adapter.notifyDataSetChanged();
        return this;
    }

    public OptionListView setOptionsFromResource(int resourceId, OnOptionClickListener listener) {
        String[] res = context.getResources().getStringArray(resourceId);
        // Resource options carry labels only, so every row hides its icon.
        return setOptions(null, res, listener);
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onClick((Integer) v.getTag());
        // The dialog dismisses after every click, with or without a listener.
        dismiss();
    }
}
