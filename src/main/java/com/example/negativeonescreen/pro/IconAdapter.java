package com.example.negativeonescreen.pro;

import android.support.v4.content.ContextCompat;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public View.OnClickListener clickListener;
    public List<OptionItem> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
        IconViewHolder holder = (IconViewHolder) vh;
        OptionItem item = this.items.get(pos);
        holder.itemView.setTag(item);
        holder.label.setText(item.label);
        holder.icon.setRotation(0.0f);
        switch (item.id) {
            case 1:
                holder.icon.setImageResource(2131165189);
                return;
            case 2:
                holder.icon.setImageResource(2131165195);
                return;
            case 3:
                holder.icon.setImageResource(2131165199);
                return;
            case 4:
                holder.icon.setImageResource(2131165196);
                return;
            case 6:
                holder.icon.setImageResource(2131165218);
                return;
            case 7:
                holder.icon.setImageResource(2131165220);
                return;
            case 8:
                holder.icon.setImageResource(2131165224);
                return;
            case 9:
                holder.icon.setImageResource(2131165230);
                return;
            case 10:
                holder.icon.setRotation(90.0f);
                holder.icon.setImageResource(2131165230);
                return;
            case 11:
                holder.icon.setImageResource(2131165231);
                return;
            case 12:
                holder.icon.setImageResource(2131165232);
                return;
            case 13:
                holder.icon.setImageResource(2131165237);
                return;
            case 14:
                holder.icon.setImageResource(2131165264);
                return;
            case 15:
                holder.icon.setImageResource(2131165276);
                return;
            case 16:
                holder.icon.setImageResource(2131165277);
                return;
            case 17:
                holder.icon.setImageResource(2131165280);
                return;
            case 18:
                holder.icon.setImageResource(2131165285);
                return;
            default:
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        IconViewHolder holder = new IconViewHolder(ViewUtils.inflate2(vg, 2131361813, vg, false));
        holder.icon.setScaleType(ImageView.ScaleType.CENTER);
        holder.icon.setBackgroundResource(2131165261);
        holder.icon.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(holder.icon.getContext(), 2131034117)));
        holder.itemView.setOnClickListener(this.clickListener);
        return holder;
    }

    public IconAdapter(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }
}
