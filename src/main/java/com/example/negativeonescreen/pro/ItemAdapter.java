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

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        IconViewHolder iconViewHolder = (IconViewHolder) holder;
        CodeLabel codeLabel = items.get(i);
        iconViewHolder.itemView.setTag(codeLabel);
        iconViewHolder.label.setText(codeLabel.label);
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        IconViewHolder iconViewHolder = new IconViewHolder(ViewUtils.inflate(viewGroup, R.layout.popup_simple_list_item_layout, viewGroup, false));
        iconViewHolder.itemView.setOnClickListener(clickListener);
        iconViewHolder.icon.setVisibility(View.GONE);
        return iconViewHolder;
    }
}
