package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.example.xf.negativeonescreen.pro.activity.configdetail.ConfigDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSelectListener implements FilePicker.FileAcceptor
{

    public final ConfigDetailActivity activity;

    @Override
    public boolean accept(final File file)
    {
        final NamePair paths = new NamePair(file.getName(), file.getAbsolutePath());
        activity.modified = true;
        final List<NamePair> attachments = activity.attachments;
        if (attachments == null) {
            activity.attachments = new ArrayList<>();
            activity.attachments.add(new NamePair(file.getName(), file.getAbsolutePath()));
            final ConfigDetailAdapter configAdapter = activity.configAdapter;
            final List<NamePair> newAttachments = activity.attachments;
            configAdapter.attachmentItems = newAttachments;
            configAdapter.appCount = newAttachments != null ? newAttachments.size() : 0;
            ((RecyclerView.Adapter)configAdapter).Ooo0o000.Ooo0o000();
        } else {
            if (attachments.contains(paths)) {
                ToastHelper.getInstance().show(2131492968);
                return false;
            }
            activity.attachments.add(paths);
            final ConfigDetailAdapter configAdapter = activity.configAdapter;
            final int attachCount = activity.attachments.size();
            configAdapter.appCount++;
            configAdapter.Ooo00OoO(configAdapter.fileCount + 10 + attachCount);
        }
        // Scroll to the newly added attachment
        final RecyclerView recyclerView = activity.recyclerView;
        final int n = activity.configAdapter.fileCount + 10 + activity.attachments.size();
        if (!recyclerView.Ooo00Oo0_4) {
            RecyclerView.LayoutManager layoutManager = recyclerView.Ooo0o000_10;
            if (layoutManager == null) {
                Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
            } else {
                layoutManager.Oo0O00O0(recyclerView, recyclerView.Ooo0o000_30, n - 1);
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
