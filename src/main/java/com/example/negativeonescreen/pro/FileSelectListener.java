/*
 * Adds a file picked in a FilePickerDialog as a name-and-path attachment of the
 * ConfigDetailActivity, then scrolls the list to the last attachment row. It returns false only
 * for a duplicate, after a toast, and true once the attachment is stored and the adapter notified.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.example.xf.negativeonescreen.pro.FilePickerDialog;
import com.example.xf.negativeonescreen.pro.KeyValue;
import com.example.xf.negativeonescreen.pro.activity.configdetail.ConfigDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSelectListener implements FilePickerDialog.FileAcceptor
{

    public final ConfigDetailActivity activity;

    @Override
    public boolean accept(final File file)
    {
        final KeyValue attachment = new KeyValue(file.getName(), file.getAbsolutePath());
        activity.modified = true;
        final List<KeyValue> attachments = activity.attachments;
        // With no list yet, a new one is created, handed to the adapter and the whole adapter
        // refreshed.
        if (attachments == null) {
            activity.attachments = new ArrayList<>();
            activity.attachments.add(new KeyValue(file.getName(), file.getAbsolutePath()));
            final ConfigDetailAdapter configAdapter = activity.configAdapter;
            final List<KeyValue> newAttachments = activity.attachments;
            configAdapter.attachments = newAttachments;
            configAdapter.attachmentCount = newAttachments != null ? newAttachments.size() : 0;
            configAdapter.notifyDataSetChanged();
        } else {
            // The duplicate check uses List.contains, so it depends on how KeyValue defines
            // equality.
            if (attachments.contains(attachment)) {
                ToastHelper.getInstance().show(R.string.duplicate_attachment);
                return false;
            }
            activity.attachments.add(attachment);
            final ConfigDetailAdapter configAdapter = activity.configAdapter;
            final int attachCount = activity.attachments.size();
            configAdapter.attachmentCount++;
            // The inserted row's position is appCount plus 10 plus the new attachment's index;
            // with 3 apps and 2 attachments after the add, row 14 is inserted.
            configAdapter.notifyItemInserted(configAdapter.appCount + 10 + attachCount - 1);
        }
        // Scroll to the newly added attachment
        final RecyclerView recyclerView = activity.recyclerView;
        final int n = activity.configAdapter.appCount + 10 + activity.attachments.size();
        // No scroll starts while layout is frozen, and a missing LayoutManager only logs an error.
        if (!recyclerView.isLayoutFrozen()) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
            } else {
                layoutManager.smoothScrollToPosition(recyclerView, null, n - 1);
            }
        }
        return true;
    }

    public FileSelectListener(final ConfigDetailActivity configDetailActivity)
    {
        super();
        this.activity = configDetailActivity;
    }
}
