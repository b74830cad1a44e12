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
        public int getItemViewType(int i) {
            return ((SettingItem) items.get(i)).hashCode();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            for (int size = items.size() - 1; size >= 0; size--) {
                SettingItem settingItem = (SettingItem) items.get(size);
                if (settingItem.hashCode() == i) {
                    View createView = settingItem.createView(viewGroup);
                    settingItem.titleView = (TextView) createView.findViewById(android.R.id.title);
                    settingItem.summaryView = (TextView) createView.findViewById(android.R.id.summary);
                    settingItem.iconView = (ImageView) createView.findViewById(android.R.id.icon);
                    return new RecyclerView.ViewHolder(createView) {
                    };
                }
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            ((SettingItem) items.get(i)).bindView(holder.itemView);
        }
    };
    public SettingItem.ChangeHandler changeHandler;
    public List<SettingItem> items;
    public RecyclerView recyclerView = ((RecyclerView) inflateContent(R.layout.recyclerview_layout));

    @Override // com.example.negativeonescreen.pro.SettingItem.ChangeHandler
    public boolean onValueChange(int i, Object obj, SettingItem settingItem) {
        if (changeHandler != null) {
            return changeHandler.onValueChange(i, obj, settingItem);
        }
        return false;
    }

    public SettingsList(Context context) {
        super(context);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        final int dpToPx = (int) DensityUtil.dpToPx(30.0f);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setColor(577333609);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
                for (int childCount = recyclerView.getChildCount() - 1; childCount >= 0; childCount--) {
                    View childAt = recyclerView.getChildAt(childCount);
                    if (recyclerView.getChildAdapterPosition(childAt) < items.size()) {
                        canvas.drawLine((float) dpToPx, (float) childAt.getBottom(), (float) (recyclerView.getWidth() - dpToPx), (float) childAt.getBottom(), paint);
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
        settingItem.changeHandler = this;
        settingItem.parentHandle = this;
        return this;
    }
}
