/*
 * Adapter for a list whose position 0 is a header with back and import buttons, and whose other
 * positions show items at position - 1. The header buttons and every row share the caller's click
 * listener, and rows also share its long-click listener, so the caller tells them apart by the
 * view it receives. insertItem, removeItem and updateItem only send notifications: the caller
 * changes items first and passes adapter positions, so list index i is position i + 1.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

// ConfigActivity's workspaces: the header row (back, import, new) at position 0, then one row per workspace.
public class WorkspaceListAdapter extends RecyclerView.Adapter {
    /**
     * Set by the caller; null counts as empty, which leaves only the header.
     */
    public List<FileEntry> items;
    public final View.OnClickListener clickListener;
    public final View.OnLongClickListener longClickListener;

    public WorkspaceListAdapter(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public void insertItem(int position) {
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        notifyItemRemoved(position);
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // The header adds one, so 3 workspaces give 4 positions and a null list gives 1.
        return items == null ? 1 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 is a workspace row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View header = ViewUtils.inflate(parent, R.layout.config_activity_bottom_bar_layout, parent, false);
            header.findViewById(R.id.back).setOnClickListener(clickListener);
            header.findViewById(R.id.importConfig).setOnClickListener(clickListener);
            header.findViewById(R.id.manualImport).setOnClickListener(clickListener);
            // An anonymous holder is enough because the header has nothing to bind.
            return new RecyclerView.ViewHolder(header) {};
        }
        View view = ViewUtils.inflate(parent, R.layout.config_activity_config_item_layout, parent, false);
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // The header's content is fixed and its listeners were set when it was created.
            return;
        }
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Subtracts 1 to skip the header: position 1 shows items.get(0).
        FileEntry item = items.get(position - 1);
        // fileName is the workspace's full path, filePath its name; tag is its first preview image
        IconLoader.getInstance().loadIcon(itemViewHolder.preview, item.tag == null ? null : item.filePath + "/image/" + item.tag, item.filePath);
        itemViewHolder.name.setText(item.fileName);
        itemViewHolder.selectedMark.setVisibility(item.selected ? View.VISIBLE : View.GONE);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView preview;
        public TextView name;
        public View selectedMark;

        public ItemViewHolder(View view) {
            super(view);
            // Views are looked up once per holder, not on every bind.
            preview = (ImageView) view.findViewById(R.id.iv_preview);
            name = (TextView) view.findViewById(R.id.tv_name);
            selectedMark = view.findViewById(R.id.tv_using);
        }
    }
}
