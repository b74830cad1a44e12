/*
 * Wraps another RecyclerView adapter and puts the views in headerViews in front of its rows. Every
 * position and change notice from the inner adapter is shifted by the header count. Header rows
 * get their view types from the SparseArray keys, and only rows past the headers are bound.
 * onCreateViewHolder checks headerViews first, so an inner view type equal to a header key would
 * get the header view.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

// Puts header views above another adapter's rows. The keys of headerViews (from -20001 down, in the order the
// headers were added) are the headers' view types; the wrapped adapter's positions and changes are shifted by them.
public class HeaderAdapter extends RecyclerView.Adapter {
    public final SparseArray<View> headerViews = new SparseArray<>();
    public final RecyclerView.Adapter inner;

    public HeaderAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        // This observer keeps the wrapper's notices in step with the inner adapter. Without it,
        // inner changes would reach the RecyclerView at positions that ignore the headers.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Example: with 2 headers, an inner change at position 0 is reported at position
                // 2.
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Both ends of the move are shifted by the same header count.
                notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = headerViews.size();
        if (position < headerCount) {
            // SparseArray keeps its keys sorted ascending, and keys added from -20001 downward put
            // the earliest header last. Reading from the end puts it at position 0. Example: keys
            // -20003, -20002, -20001 give position 0 → index 2 → -20001.
            return headerViews.keyAt(headerCount - 1 - position);
        }
        // Rows after the headers map back to inner positions by subtracting the header count. For
        // example, position 5 with 2 headers is inner position 3.
        return inner.getItemViewType(position - headerCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View header = headerViews.get(viewType);
        if (header != null) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the stored header view
            // as is.
            return new RecyclerView.ViewHolder(header) {};
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = headerViews.size();
        // Header rows are not bound; they show whatever is already set on the stored View.
        if (position >= headerCount) {
            inner.onBindViewHolder(holder, position - headerCount);
        }
    }
}
