/*
 * Binds lists of OptionItem to icon-and-label tiles, choosing each tile's built-in image from the
 * option's id. Tiles come from a shared item layout with a centered icon on a round background
 * tinted the primary color, and each tile view gets the click listener passed to the constructor.
 * The bound option is stored as the tile's tag so that listener can read it back. items stays null
 * until a caller assigns it, and the count is zero until then.
 */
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
    /**
     * Assigned directly by the owning popup; notifyDataSetChanged must follow for the change to
     * show.
     */
    public List<OptionItem> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
        IconViewHolder holder = (IconViewHolder) vh;
        OptionItem item = this.items.get(pos);
        holder.itemView.setTag(item);
        holder.label.setText(item.label);
        // Holders are reused, so rotation is reset on every bind; without this a tile that once
        // showed id 10 would keep its 90 degree turn.
        holder.icon.setRotation(0.0f);
        // Ids with no case, such as 5, return without setting an image, so the view keeps whatever
        // image it already had.
        switch (item.id) {
            case 1:
                holder.icon.setImageResource(R.drawable.airplanemode);
                return;
            case 2:
                holder.icon.setImageResource(R.drawable.auto_brightness);
                return;
            case 3:
                holder.icon.setImageResource(R.drawable.bluetooth);
                return;
            case 4:
                holder.icon.setImageResource(R.drawable.auto_rotate);
                return;
            case 6:
                holder.icon.setImageResource(R.drawable.fullscreen);
                return;
            case 7:
                holder.icon.setImageResource(R.drawable.gps);
                return;
            case 8:
                holder.icon.setImageResource(R.drawable.hotpoint);
                return;
            case 9:
                holder.icon.setImageResource(R.drawable.keep_landscape);
                return;
            case 10:
                // Id 10 reuses the landscape drawable turned 90 degrees rather than a separate
                // portrait image.
                holder.icon.setRotation(90.0f);
                holder.icon.setImageResource(R.drawable.keep_landscape);
                return;
            case 11:
                holder.icon.setImageResource(R.drawable.keep_screen_on);
                return;
            case 12:
                holder.icon.setImageResource(R.drawable.lock);
                return;
            case 13:
                holder.icon.setImageResource(R.drawable.nfc);
                return;
            case 14:
                holder.icon.setImageResource(R.drawable.silent);
                return;
            case 15:
                holder.icon.setImageResource(R.drawable.torch);
                return;
            case 16:
                holder.icon.setImageResource(R.drawable.traffic);
                return;
            case 17:
                holder.icon.setImageResource(R.drawable.viberate);
                return;
            case 18:
                holder.icon.setImageResource(R.drawable.wifi);
                return;
            default:
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        IconViewHolder holder = new IconViewHolder(ViewUtils.inflate(vg, R.layout.icon_text_item_layout, vg, false));
        // Styling is applied once per holder here rather than on each bind, since it is the same
        // for every tile.
        holder.icon.setScaleType(ImageView.ScaleType.CENTER);
        holder.icon.setBackgroundResource(R.drawable.round_icon_bg);
        holder.icon.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(holder.icon.getContext(), R.color.colorPrimary)));
        // Set once at creation rather than on each bind; the handler finds out which tile was
        // tapped through its tag.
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
