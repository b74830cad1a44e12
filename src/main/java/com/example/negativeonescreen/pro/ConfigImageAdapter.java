/*
 * Shows the preview images of a ConfigDetailActivity as thumbnails followed by one extra cell for
 * adding an image. The count is the size of items plus one, while binding and clicks read file
 * names from the activity's previews list, so the listener passed in must be that activity.
 * Binding marks each cell's small button by rotation and tint, and onClick reads the rotation back
 * to choose between deleting an image and opening ImagePickActivity. Deleting goes through the
 * activity's fileStore before the name is dropped and the list notified.
 */
package com.example.negativeonescreen.pro;

import android.support.v4.content.ContextCompat;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.activity.ImagePickActivity;
import com.example.xf.negativeonescreen.pro.activity.configdetail.ConfigDetailActivity;

import java.util.List;

public class ConfigImageAdapter extends RecyclerView.Adapter implements View.OnClickListener
{

    /**
     * Cast to ConfigDetailActivity wherever it is used; when null, thumbnails are not loaded and
     * every click is ignored.
     */
    public ConfigDetailAdapter.BackPressListener listener;

    public List<String> items;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final ConfigImageViewHolder configImageViewHolder = (ConfigImageViewHolder)holder;
        // The holder is stored as the row's tag so onClick can get from a clicked child view back
        // to its adapter position.
        configImageViewHolder.itemView.setTag(configImageViewHolder);
        // The last cell is the "add" button
        if (position == this.getItemCount() - 1) {
            // A recycled holder may still show an earlier thumbnail, so the add cell clears it and
            // resets rotation and tint, the state onClick reads as "add".
            configImageViewHolder.thumbnail.setImageDrawable(null);
            configImageViewHolder.deleteButton.setRotation(0.0f);
            final ImageView deleteButton = configImageViewHolder.deleteButton;
            deleteButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(deleteButton.getContext(), R.color.colorAccent)));
        } else {
            // A 45-degree turn and a fixed tint mark the button as delete.
            configImageViewHolder.deleteButton.setRotation(45.0f);
            configImageViewHolder.deleteButton.setBackgroundTintList(ColorStateList.valueOf(-65536));
            if (this.listener != null)
            {
                final ImageView thumbnail = configImageViewHolder.thumbnail;
                final ConfigDetailActivity activity = (ConfigDetailActivity)this.listener;
                final IconLoader iconLoader = IconLoader.getInstance();
                // The full path is the activity's imageDir followed by the preview name at this
                // position.
                final StringBuilder sb = new StringBuilder();
                sb.append(activity.imageDir);
                sb.append(activity.previews.get(position));
                iconLoader.loadIcon(thumbnail, sb.toString(), activity.rootDir);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        final ConfigImageViewHolder configImageViewHolder = new ConfigImageViewHolder(ViewUtils.inflate(parent, R.layout.config_detail_activity_preview_image_item_layout, parent, false));
        configImageViewHolder.thumbnail.setOnClickListener(this);
        configImageViewHolder.deleteButton.setOnClickListener(this);
        return configImageViewHolder;
    }

    @Override
    public void onClick(final View view)
    {
        if (this.listener == null) {
            return;
        }
        // The clicked image's parent is expected to be the row view carrying the holder tag;
        // NO_POSITION means the row is being removed or not yet laid out, so the click is dropped.
        final int position = ((RecyclerView.ViewHolder)((View)view.getParent()).getTag()).getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final int id = view.getId();
        int removed = 0;
        if (id != R.id.iv_delete) {
            if (id != R.id.iv_image)
            {
                return;
            }

            // Tapping the add cell's image also opens the picker, passing rootDir under the data1
            // extra with request code 0.
            if (position == getItemCount() - 1)
            {
                final ConfigDetailActivity activity = (ConfigDetailActivity)this.listener;
                activity.startActivityForResult(new Intent(activity, ImagePickActivity.class).putExtra("data1", activity.rootDir), 0);
                return;
            }
            final ConfigDetailActivity activity = (ConfigDetailActivity)this.listener;
            final StringBuilder sb = new StringBuilder();
            sb.append(activity.imageDir);
            sb.append(activity.previews.get(position));
            final String path = sb.toString();
            // A missing file shows a toast instead of launching a viewer; otherwise the full path
            // is opened with a wildcard MIME type.
            if (!activity.fileStore.fileExists(path))
            {
                ToastHelper.getInstance().show(R.string.file_not_found);
                return;
            }
            activity.startActivity(DensityUtil.createViewIntent(path, "*/*"));
            return;
        }
        // A rotated button is a delete button, an unrotated one adds a new image
        if (view.getRotation() != 0.0f) {
            final ConfigDetailActivity activity = (ConfigDetailActivity)this.listener;
            final StringBuilder sb = new StringBuilder();
            sb.append(activity.imageDir);
            sb.append(activity.previews.get(position));
            final String path = sb.toString();
            // The name is removed and modified set only after the file delete reports success, so
            // a failure leaves both the list and the disk as they were.
            if (activity.fileStore.deleteRecursively(path)) {
                activity.previews.remove(position);
                activity.modified = true;
                removed = 1;
            } else {
                ToastHelper.getInstance().show(R.string.failed);
            }
            if (removed != 0) {
                notifyItemRemoved(position);
                // Rows after the removed one shift down and are rebound to refresh their
                // positions; if getItemCount() now returns 5 and position is 2, rows 2 and 3
                // rebind and the add cell at 4 does not.
                notifyItemRangeChanged(position, this.getItemCount() - position - 1);
                return;
            }
            return;
        } else {
            final ConfigDetailActivity activity = (ConfigDetailActivity)this.listener;
            activity.startActivityForResult(new Intent(activity, ImagePickActivity.class).putExtra("data1", activity.rootDir), 0);
        }
    }

    public ConfigImageAdapter(final ConfigDetailAdapter.BackPressListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        List<String> items = this.items;
        if (items != null)
        {
            return items.size() + 1;
        }
        return 1;
    }

    public static class ConfigImageViewHolder extends RecyclerView.ViewHolder
    {

        public ImageView deleteButton;

        public ImageView thumbnail;

        public ConfigImageViewHolder(final View view)
        {
            super(view);
            this.thumbnail = (ImageView)view.findViewById(R.id.iv_image);
            this.deleteButton = (ImageView)view.findViewById(R.id.iv_delete);
        }
    }
}
