/*
 * ViewHolder for a section header whose whole item view is the TextView kept in title.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

// A list's section header: one TextView
public class HeaderHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public HeaderHolder(TextView view) {
        super(view);
        this.title = view;
    }
}
