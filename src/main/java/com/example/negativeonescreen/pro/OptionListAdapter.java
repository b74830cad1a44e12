/*
 * RecyclerView adapter that renders a label array and an optional parallel icon array as option
 * rows, and forwards row clicks to one external listener. Each row view is tagged with its
 * position so the listener can tell which option was picked.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class OptionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public int[] icons;
    public String[] labels;
    public View.OnClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IconViewHolder vh = (IconViewHolder) holder;
        vh.itemView.setTag(position);
        // Icons are optional per row: with icons null or shorter than labels, for example 2 icons
        // for 3 labels, row 2 hides its icon.
        vh.icon.setVisibility(icons == null || position >= icons.length ? View.GONE : View.VISIBLE);
        if (icons != null && position < icons.length) {
            vh.icon.setImageResource(icons[position]);
        }
        vh.label.setText(labels[position]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = new IconViewHolder(ViewUtils.inflate(parent, R.layout.item_option_list, parent, false));
        // The adapter itself is the click listener of every row and passes the click on to
        // clickListener.
        vh.itemView.setOnClickListener(this);

        return vh;
    }

    public OptionListAdapter(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Labels alone decide the row count; null labels give an empty list.
        return labels == null ? 0 : labels.length;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null)
            clickListener.onClick(v);
    }
}
