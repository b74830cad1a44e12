/*
 * Binds a list of app entries to a RecyclerView grid. Ordinary entries become inflated
 * icon-and-label cells that share the two listeners. ItemInfo entries report their itemType as the
 * view type, and type 1 gets a bare TextView header. setItems swaps the list only; bindItems also
 * installs a span lookup so headers fill a grid row. iconSize, spacing and textColor are read on
 * each bind.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

// Apps as icon + label cells (item tag = position); ItemInfo rows of itemType 1 are letter headers
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A wildcard type so bindItems can store a List of CheckableItem.
     */
    public List<? extends AppEntry> items;
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    // px; 0 keeps the layout's size
    public int iconSize;
    // dp between rows
    public int spacing;
    // 0 keeps the layout's colour
    public int textColor;

    public AppListAdapter(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public void setItems(List<AppEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // letter headers take a whole row of the grid
    public void bindItems(List<CheckableItem> items, final GridLayoutManager manager) {
        this.items = items;
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header spans every column, and any other cell spans one. With 4 columns, a
                // header row holds one view.
                return getItemViewType(position) == 1 ? manager.getSpanCount() : 1;
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        AppEntry item = items.get(position);
        return item instanceof ItemInfo ? ((ItemInfo) item).itemType : 0;
    }

    @Override
    public int getItemCount() {
        // With no list set yet, the grid is empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            HeaderHolder header = new HeaderHolder(new TextView(parent.getContext()));
            header.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int pad = (int) DensityUtil.dpToPx(8);
            header.title.setPadding(pad * 2, pad, pad * 2, pad / 2);
            return header;
        }
        IconViewHolder holder = new IconViewHolder(ViewUtils.inflate(parent, R.layout.icon_text_item_layout, parent, false));
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setOnLongClickListener(longClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppEntry item = items.get(position);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).title.setText(item.label);
            return;
        }
        IconViewHolder iconHolder = (IconViewHolder) holder;
        // The listeners get only the view, so they read this tag to find the entry's index.
        iconHolder.itemView.setTag(position);
        iconHolder.label.setText(item.label);
        // Colour and size are applied only when set. A recycled holder keeps whatever an earlier
        // bind gave it.
        if (textColor != 0) {
            iconHolder.label.setTextColor(textColor);
        }
        if (iconSize > 0) {
            iconHolder.icon.getLayoutParams().width = iconSize;
            iconHolder.icon.getLayoutParams().height = iconSize;
        }
        if (spacing > 0) {
            // The cast truncates before halving. With spacing 16 at density 2, 32 px becomes 16 px
            // of top and bottom padding, so rows are 32 px apart.
            int pad = (int) DensityUtil.dpToPx(spacing) / 2;
            iconHolder.itemView.setPadding(iconHolder.itemView.getPaddingLeft(), pad, iconHolder.itemView.getPaddingRight(), pad);
        }
        // Headers return early above, so only icon cells load an icon.
        IconLoader.getInstance().loadIcon(iconHolder.icon, item.packageName, null);
    }
}
