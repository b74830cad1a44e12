package com.example.negativeonescreen.pro;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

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
        ((View) super.recyclerView.getParent()).getLayoutParams().height = -2;
        int dpToPx = (int) DensityUtil.dpToPx(70.0f);
        setMargins(dpToPx, -1, dpToPx, -1);
        addCustomView((View) super.recyclerView.getParent());
        TaskExecutor.getInstance().executor.execute(this);
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            CodeLabel codeLabel = (CodeLabel) view.getTag();
            PanelOwnerCallback callback = (PanelOwnerCallback) this.listener;
            if (callback == null) {
                throw null;
            }
            CardItem item = (NumericTextItem) CardItem.create(codeLabel.code);
            item.title = codeLabel.label;
            callback.owner.dispatchAction(item);
        }
        dismiss();
    }

    @Override
    public void run() {
        // Builds the list on the background executor, then re-posts itself to apply it on the main thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            this.items = new ArrayList<>();
            this.items.add(new CodeLabel(33, getStringById(2131492931)));
            this.items.add(new CodeLabel(37, getStringById(2131492899)));
            this.items.add(new CodeLabel(36, getStringById(2131492898)));
            this.items.add(new CodeLabel(34, getStringById(2131492897)));
            this.items.add(new CodeLabel(38, getStringById(2131493066)));
            this.items.add(new CodeLabel(40, getStringById(2131493105)));
            this.items.add(new CodeLabel(35, getStringById(2131493036)));
            this.items.add(new CodeLabel(32, getStringById(2131492882)));
            this.items.add(new CodeLabel(39, getStringById(2131493098)));
            TaskExecutor.getInstance().mainHandler.post(this);
            return;
        }
        this.adapter.items = this.items;
        this.adapter.notifyDataSetChanged();
        this.showContent();
    }
}
