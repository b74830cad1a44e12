/*
 * Lists CodeLabel items as plain text rows with their icon hidden, for a caller that fills items
 * and notifies the adapter. Each row carries its CodeLabel as its tag so the one shared click
 * listener can read which item was tapped.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter {
    public View.OnClickListener clickListener;
    public List<CodeLabel> items;

    public ItemAdapter(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IconViewHolder iconViewHolder = (IconViewHolder) holder;
        CodeLabel codeLabel = items.get(position);
        iconViewHolder.itemView.setTag(codeLabel);
        iconViewHolder.label.setText(codeLabel.label);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IconViewHolder iconViewHolder = new IconViewHolder(ViewUtils.inflate(parent, R.layout.popup_simple_list_item_layout, parent, false));
        iconViewHolder.itemView.setOnClickListener(clickListener);
        // The icon is hidden once at creation; binding never touches it, so it stays hidden on
        // recycled rows.
        iconViewHolder.icon.setVisibility(View.GONE);
        return iconViewHolder;
    }
}
