/*
 * Shows a single-column list of statistic options in a loading list view, filled off the main
 * thread. The constructor attaches an ItemAdapter with this popup as click listener, narrows the
 * panel with 70 dp side margins and hands the popup to the shared executor. run builds the
 * code-label list in the background, posts itself to the main handler, then hands the list to the
 * adapter and shows the content. A tap builds a card item from the tapped code and label, sends it
 * to the owner through the listener, and dismisses.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class IconListPopup extends LoadingListView implements View.OnClickListener, Runnable {
    public ItemAdapter adapter;
    public List<CodeLabel> items;
    public IconListPopup.SelectionListener listener;

    public interface SelectionListener {
    }

    public IconListPopup(Context context) {
        super(context);
        super.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.adapter = new ItemAdapter(this);
        super.recyclerView.setAdapter(this.adapter);
        ((View) super.recyclerView.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int margin = (int) DensityUtil.dpToPx(70.0f);
        // Left and right margins are 70 dp; top and bottom are passed as -1.
        setMargins(margin, -1, margin, -1);
        addCustomView((View) super.recyclerView.getParent());
        TaskExecutor.getInstance().executor.execute(this);
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            // Reads back the CodeLabel stored as the row's tag.
            CodeLabel codeLabel = (CodeLabel) view.getTag();
            PanelOwnerCallback callback = (PanelOwnerCallback) this.listener;
            // Only the title is copied here; unlike the effect popup, no enabled flag is set.
            CardItem item = (NumericTextItem) CardItem.create(codeLabel.code);
            item.title = codeLabel.label;
            callback.owner.dispatchAction(item);
        }
        // Dismisses even when no listener is set.
        dismiss();
    }

    @Override
    public void run() {
        // Builds the list on the background executor, then re-posts itself to apply it on the main thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // List order is display order and the codes are not sorted, so 33 comes first and 39
            // last.
            this.items = new ArrayList<>();
            this.items.add(new CodeLabel(33, getStringById(R.string.boot_time)));
            this.items.add(new CodeLabel(37, getStringById(R.string.average_use)));
            this.items.add(new CodeLabel(36, getStringById(R.string.avail_storage)));
            this.items.add(new CodeLabel(34, getStringById(R.string.avail_memory)));
            this.items.add(new CodeLabel(38, getStringById(R.string.screen_on_time)));
            this.items.add(new CodeLabel(40, getStringById(R.string.unlock_count)));
            this.items.add(new CodeLabel(35, getStringById(R.string.notification_count)));
            this.items.add(new CodeLabel(32, getStringById(R.string.app_launches)));
            this.items.add(new CodeLabel(39, getStringById(R.string.traffic_used)));
            TaskExecutor.getInstance().mainHandler.post(this);
            return;
        }
        this.adapter.items = this.items;
        this.adapter.notifyDataSetChanged();
        this.showContent();
    }
}
