/*
 * Shows app-widget providers in a RecyclerView under section headers, choosing each layout from
 * the item's viewType: 1 is a widget row, others a header. Binding sets the row label at once and
 * queues the holder itself on the background executor to load a preview. The result is posted to
 * the main thread and applied only if the holder still shows the same provider, so recycled rows
 * don't get stale images.
 */
package com.example.xf.negativeonescreen.pro;

import android.appwidget.AppWidgetProviderInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.negativeonescreen.pro.HeaderHolder;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.TaskExecutor;
import com.example.negativeonescreen.pro.ViewUtils;

import java.util.List;

public class WidgetListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public View.OnClickListener clickListener;
    public List<WidgetListItem> items;

    public WidgetListAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            viewHolder = new WidgetViewHolder(ViewUtils.inflate(viewGroup, R.layout.appwidget_item_layout, viewGroup, false));
            // The shared listener receives the row view, whose tag is the WidgetListItem set in
            // onBindViewHolder.
            viewHolder.itemView.setOnClickListener(this.clickListener);
        } else {
            viewHolder = new HeaderHolder(new TextView(viewGroup.getContext()));
            TextView textView = ((HeaderHolder) viewHolder).title;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
            textView.setGravity(Gravity.CENTER);
            // Reuses the view's default left padding as top padding and half of it as bottom
            // padding.
            textView.setPadding(0, textView.getPaddingLeft(), 0, textView.getPaddingLeft() / 2);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            ((HeaderHolder) holder).title.setText(this.items.get(position).label);
            return;
        }
        WidgetViewHolder widgetViewHolder = (WidgetViewHolder) holder;
        WidgetListItem item = this.items.get(position);
        widgetViewHolder.itemView.setTag(item);
        // Set before the load is queued, because the background run reads it.
        widgetViewHolder.providerInfo = item.providerInfo;
        widgetViewHolder.labelView.setText(widgetViewHolder.providerInfo.loadLabel(widgetViewHolder.itemView.getContext().getPackageManager()));
        // preview is loaded on the background executor
        TaskExecutor.getInstance().executor.execute(widgetViewHolder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).viewType;
    }

    public static class WidgetViewHolder extends RecyclerView.ViewHolder implements Runnable {
        public AppWidgetProviderInfo providerInfo;
        public Drawable preview;
        public TextView labelView;
        public ImageView previewView;

        public WidgetViewHolder(View view) {
            super(view);
            this.previewView = (ImageView) view.findViewById(R.id.item_preview);
            this.labelView = (TextView) view.findViewById(R.id.item_label);
        }

        @Override
        public void run() {
            // The main-thread branch applies the loaded drawable and clears both references;
            // clearing providerInfo also stops earlier loads from applying.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                this.previewView.setImageDrawable(this.preview);
                this.providerInfo = null;
                this.preview = null;
                return;
            }
            // the load keeps its own item and image: a rebind meanwhile starts another load
            final AppWidgetProviderInfo info = this.providerInfo;
            Drawable preview = null;
            if (info != null) {
                // Falls back to the provider icon when there is no preview image; both loads run
                // off the main thread.
                preview = info.loadPreviewImage(this.itemView.getContext(), DisplayMetrics.DENSITY_HIGH);
            }
            if (preview == null && info != null) {
                preview = info.loadIcon(this.itemView.getContext(), DisplayMetrics.DENSITY_HIGH);
            }
            final Drawable loaded = preview;
            TaskExecutor.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // shown only while the holder still shows that item
                    if (info != null && info == providerInfo) {
                        WidgetViewHolder.this.preview = loaded;
                        WidgetViewHolder.this.run();
                    }
                }
            });
        }
    }
}
