/*
 * Shows each card of a shared list inside a PreviewFrameView, which draws the card's existing view
 * instead of inflating a new one. A null list counts as empty.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter {
    public List<CardItem> cards;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PreviewFrameView frameView = (PreviewFrameView) holder.itemView;
        // The card's own view is reused. A relayout is requested only when the frame gets a
        // different view, so rebinding the same card skips a measure pass.
        View view = cards.get(position).getView(null);
        if (frameView.contentView != view) {
            frameView.contentView = view;
            frameView.requestLayout();
        }
    }

    public PreviewAdapter(List<CardItem> cards) {
        this.cards = cards;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(new PreviewFrameView(parent.getContext())) {
        };
        // Translucent black backdrop (alpha 0x22) behind each preview.
        holder.itemView.setBackgroundColor(0x22000000);
        return holder;
    }

    @Override
    public int getItemCount() {
        if (this.cards == null) {
            return 0;
        } else {
            return this.cards.size();
        }
    }
}
