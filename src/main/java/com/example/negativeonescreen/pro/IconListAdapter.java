/*
 * Binds a list of MenuEntry values to a RecyclerView with two row kinds. An entry whose id is 0
 * becomes a plain TextView header that shows its label. Any other entry becomes an inflated icon
 * cell, tagged with its label, whose image is loaded from the supplied Resources. The owner
 * assigns items directly and then calls notifyDataSetChanged. Only icon cells get the shared click
 * listener, so a click handler reads the label back from the view tag.
 */
package com.example.negativeonescreen.pro;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class IconListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<MenuEntry> items;
    public View.OnClickListener clickListener;
    public Resources resources;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The view type is the entry id (see getItemViewType), so id 0 is a header and any other
        // id is an icon cell.
        if (viewHolder.getItemViewType() == 0) {
            HeaderHolder headerHolder = (HeaderHolder) viewHolder;
            headerHolder.title.setText(this.items.get(position).label);
        } else {
            IconViewHolder iconViewHolder = (IconViewHolder) viewHolder;
            MenuEntry menuItem = this.items.get(position);
            iconViewHolder.itemView.setTag(menuItem.label);
            try {
                // If the drawable lookup throws, for example because the id does not exist in
                // these Resources, the cell falls back to this app's launcher icon.
                iconViewHolder.icon.setImageDrawable(resources.getDrawable(menuItem.drawableId));
            } catch (Exception e) {
                e.printStackTrace();
                iconViewHolder.icon.setImageResource(R.mipmap.ic_launcher);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).id;
    }

    public IconListAdapter(Resources resources, View.OnClickListener listener) {
        this.resources = resources;
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        if (viewType == 0) {
            HeaderHolder headerHolder = new HeaderHolder(new TextView(group.getContext()));
            // -16777216 is 0xFF000000, which is opaque black.
            headerHolder.title.setTextColor(-16777216);
            return headerHolder;
        }
        RecyclerView.ViewHolder holder = new IconViewHolder(ViewUtils.inflate(group, R.layout.item_icon, group, false));
        holder.itemView.setOnClickListener(this.clickListener);
        holder.itemView.findViewById(R.id.pin).setVisibility(View.GONE);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is shown until an owner assigns items.
        return items == null ? 0 : items.size();
    }
}
