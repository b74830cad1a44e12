/*
 * Holds the icon image and label text views of one list row, found by id once so RecyclerView can
 * reuse the row.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class IconViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView label;

    public IconViewHolder(View view) {
        super(view);
        this.icon = (ImageView) view.findViewById(R.id.item_icon);
        this.label = (TextView) view.findViewById(R.id.item_label);
    }
}
