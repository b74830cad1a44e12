/*
 * Binds a mixed list of ToolItem objects to section headers and clickable icon tiles.
 * getItemViewType picks the row kind, onCreateViewHolder builds either a centered text header or
 * an inflated tile carrying the click listener, and onBindViewHolder fills it. A tile's image
 * comes from a remote URL, then a local path, and only when both are empty from a built-in
 * resource picked by iconType. Each tile's tag is its ToolItem, for the click listener to read
 * back.
 */
package com.example.negativeonescreen.pro;

import android.support.v4.content.ContextCompat;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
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
    // Headers only get their title; they carry no tag.
    if (viewHolder.getItemViewType() == 0) {
      ((HeaderHolder) viewHolder).title.setText(this.items.get(position).title);
    } else {
      IconViewHolder holder = (IconViewHolder)viewHolder;
      ToolItem item = this.items.get(position);
      holder.itemView.setTag(item);
      holder.label.setText(item.title);
      // The URL wins over the path, so an item with both loads from the URL.
      if (!TextUtils.isEmpty(item.imageUrl)) {
        IconLoader.getInstance().loadIcon(holder.icon, item.imageUrl, null);
      } else if (!TextUtils.isEmpty(item.imagePath)) {
        IconLoader.getInstance().loadIcon(holder.icon, item.imagePath, null);
      } else {
        // Built-in icons fill the view with no background; type 5 overrides this below.
        holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.icon.setBackground(null);
        int iconType = item.iconType;
        if (iconType != 5) {
          if (iconType != 30) {
            // Lookup by type: 19 add volume, 20 last, 21 next, 22 play, 23 reduce volume, 26 and
            // 28 screenshot, 27 split screen, 30 voice assist; any other type returns with no
            // image set.
            switch (iconType) {
              default:
                switch (iconType) {
                  default:
                    return;
                  case 28:
                  case 26:
                    holder.icon.setImageResource(R.mipmap.screenshot);
                    return;
                  case 27:
                    holder.icon.setImageResource(R.mipmap.split_screen);
                    return;
                } 
              case 23:
                holder.icon.setImageResource(R.mipmap.reduce_volumn);
                return;
              case 22:
                holder.icon.setImageResource(R.mipmap.play);
                return;
              case 21:
                holder.icon.setImageResource(R.mipmap.next_one);
                return;
              case 20:
                holder.icon.setImageResource(R.mipmap.last_one);
                return;
              case 19:
                // Type 19 breaks out of the switch and falls through to the add-volume line after
                // it.
                break;
            } 
            holder.icon.setImageResource(R.mipmap.add_volumn);
          } else {
            holder.icon.setImageResource(R.mipmap.voice_assist);
          } 
        } else {
          // Type 5 gets the same round tinted tile style that IconAdapter gives its icons.
          holder.icon.setScaleType(ImageView.ScaleType.CENTER);
          holder.icon.setBackgroundResource(R.drawable.round_icon_bg);
          holder.icon.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(holder.icon.getContext(), R.color.colorPrimary)));
          holder.icon.setImageResource(R.drawable.eye_protection);
        } 
      } 
    } 
  }
  
  // Items with iconKind 0 are shown as section headers.
  @Override
  public int getItemViewType(int position) {
    return (this.items.get(position).iconKind == 0) ? 0 : 1;
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 0) {
      HeaderHolder header = new HeaderHolder(new TextView(parent.getContext()));
      TextView text = header.title;
      text.setGravity(Gravity.CENTER);
      text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
      // Top padding copies the view's left padding and the bottom gets half of it; the sides are
      // cleared.
      text.setPadding(0, text.getPaddingLeft(), 0, text.getPaddingLeft() / 2);
      return header;
    } else {
      IconViewHolder holder = new IconViewHolder(ViewUtils.inflate(parent, R.layout.icon_text_item_layout, parent, false));
      // Only tiles get the listener, so header rows do not respond to taps.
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
