/*
 * A FloatingDialog that shows SettingItems in a vertical RecyclerView and forwards their value
 * changes to its own changeHandler. addItem hooks an item up to this list. The adapter then asks
 * each item to build its own row view, wires the row's title, summary and icon views into the
 * item, and has the item bind them. A decoration draws a separator under the rows.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SettingsList extends FloatingDialog implements SettingItem.ChangeHandler, SettingItem.ParentHandle {
    public RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The item's hashCode serves as the view type, so onCreateViewHolder can find which
            // item a new row belongs to and let that item build it.
            return items.get(position).hashCode();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Scans for the item whose hashCode matches the view type and keeps the found views in
            // that item, which later uses them in bindView and its listeners.
            for (int i = items.size() - 1; i >= 0; i--) {
                SettingItem settingItem = items.get(i);
                if (settingItem.hashCode() == viewType) {
                    View view = settingItem.createView(parent);
                    settingItem.titleView = (TextView) view.findViewById(android.R.id.title);
                    settingItem.summaryView = (TextView) view.findViewById(android.R.id.summary);
                    settingItem.iconView = (ImageView) view.findViewById(android.R.id.icon);
                    return new RecyclerView.ViewHolder(view) {
                    };
                }
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            items.get(position).bindView(holder.itemView);
        }
    };
    public SettingItem.ChangeHandler changeHandler;
    public List<SettingItem> items;
    /**
     * Field initializers run after the FloatingDialog constructor, so inflateContent can be called
     * here; the constructor body then configures this view.
     */
    public RecyclerView recyclerView = ((RecyclerView) inflateContent(R.layout.recyclerview_layout));

    @Override
    public boolean onValueChange(int id, Object value, SettingItem item) {
        if (changeHandler != null) {
            return changeHandler.onValueChange(id, value, item);
        }
        return false;
    }

    public SettingsList(Context context) {
        super(context);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The separator stops 30dp short of both edges.
        final int inset = (int) DensityUtil.dpToPx(30.0f);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setColor(577333609);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
                for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
                    View child = recyclerView.getChildAt(i);
                    if (recyclerView.getChildAdapterPosition(child) < items.size()) {
                        canvas.drawLine(inset, child.getBottom(), recyclerView.getWidth() - inset, child.getBottom(), paint);
                    }
                }
            }
        });
        this.items = new ArrayList();
        recyclerView.setAdapter(adapter);
        addCustomView(recyclerView);
    }

    public SettingsList addItem(SettingItem settingItem) {
        items.add(settingItem);
        // The adapter is not notified here, so items added after the list is laid out appear only
        // after a refresh. Returning this allows chained calls.
        settingItem.changeHandler = this;
        settingItem.parentHandle = this;
        return this;
    }
}
