package com.example.negativeonescreen.pro;

import android.support.v4.content.ContextCompat;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ToolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
  public View.OnClickListener clickListener;
  
  public List<ToolItem> items;
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    if (viewHolder.getItemViewType() == 0) {
      ((HeaderHolder) viewHolder).title.setText(((ToolItem) this.items.get(position)).title);
    } else {
      IconViewHolder holder = (IconViewHolder)viewHolder;
      ToolItem item = this.items.get(position);
      holder.itemView.setTag(item);
      holder.label.setText(item.title);
      if (!TextUtils.isEmpty(item.imageUrl)) {
        IconLoader.getInstance().loadIcon(holder.icon, item.imageUrl, null);
      } else if (!TextUtils.isEmpty(item.imagePath)) {
        IconLoader.getInstance().loadIcon(holder.icon, item.imagePath, null);
      } else {
        holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.icon.setBackground(null);
        int iconType = item.iconType;
        if (iconType != 5) {
          if (iconType != 30) {
            switch (iconType) {
              default:
                switch (iconType) {
                  default:
                    return;
                  case 28:
                  case 26:
                    holder.icon.setImageResource(2131427347);
                    return;
                  case 27:
                    holder.icon.setImageResource(2131427350);
                    return;
                } 
              case 23:
                holder.icon.setImageResource(2131427344);
                return;
              case 22:
                holder.icon.setImageResource(2131427343);
                return;
              case 21:
                holder.icon.setImageResource(2131427342);
                return;
              case 20:
                holder.icon.setImageResource(2131427341);
                return;
              case 19:
                break;
            } 
            holder.icon.setImageResource(2131427329);
          } else {
            holder.icon.setImageResource(2131427351);
          } 
        } else {
          holder.icon.setScaleType(ImageView.ScaleType.CENTER);
          holder.icon.setBackgroundResource(2131165261);
          holder.icon.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(holder.icon.getContext(), 2131034117)));
          holder.icon.setImageResource(2131165214);
        } 
      } 
    } 
  }
  
  // Items with iconKind 0 are shown as section headers.
  @Override
  public int getItemViewType(int position) {
    return (((ToolItem)this.items.get(position)).iconKind == 0) ? 0 : 1;
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 0) {
      HeaderHolder header = new HeaderHolder(new TextView(parent.getContext()));
      TextView text = header.title;
      text.setGravity(17);
      text.setTextSize(2, 17.0F);
      text.setPadding(0, text.getPaddingLeft(), 0, text.getPaddingLeft() / 2);
      return header;
    } else {
      IconViewHolder holder = new IconViewHolder(ViewUtils.inflate2(parent, 2131361813, parent, false));
      holder.itemView.setOnClickListener(this.clickListener);
      return holder;
    } 
  }
  
  @Override
  public int getItemCount() {
    return (this.items == null) ? 0 : this.items.size();
  }
  
  public ToolAdapter(View.OnClickListener onClickListener) {
    this.clickListener = onClickListener;
  }
}
