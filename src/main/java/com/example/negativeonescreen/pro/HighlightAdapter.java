/*
 * App list adapter that runs the base binding, then gives view-type-0 rows a tinted background
 * when their CheckableItem is checked and a transparent one otherwise.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HighlightAdapter extends AppListAdapter {
    public HighlightAdapter(AppPickerPage allAppsPage, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        super(clickListener, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        switch (holder.getItemViewType()) {
            case 0:
                // Items at type-0 positions must be CheckableItem for this cast.
                holder.itemView.setBackgroundColor(((CheckableItem)items.get(position)).checked ? 855638016 : 0);
                return;
            default:
                return;
        }
    }
}
