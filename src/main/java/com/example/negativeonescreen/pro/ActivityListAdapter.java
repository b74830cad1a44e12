/*
 * Shows a flat list of header rows, app rows and activity rows in a RecyclerView, where tapping an
 * app row splices its activities in just below it or takes them out again. Each row view stores
 * its list position as its tag, and onClick reads that tag back to find the item, so rows must be
 * rebound whenever a splice shifts positions. Taps on type 3 items go to the click listener given
 * at construction.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	/**
	 * The adapter both reads and edits this list; it must be set before rows are bound, and a null
	 * list counts as zero rows.
	 */
	public List<AppInfoItem> items;
	public View.OnClickListener itemClickListener;

	public ActivityListAdapter(View.OnClickListener onClickListener) {
		itemClickListener = onClickListener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AppInfoItem item = items.get(position);
		// View type 1 rows are headers built in onCreateViewHolder as bare TextViews, so only
		// their label is set.
		if (holder.getItemViewType() == 1) {
			((HeaderHolder)holder).title.setText(item.label);
		} else {
			ItemHolder itemHolder = (ItemHolder)holder;
			// The position tag is how onClick finds the item, and it goes stale when rows shift.
			itemHolder.itemView.setTag(position);
			itemHolder.titleView.setText(item.label);
			// Type 0 rows get a clear background and the class name as subtitle; every other
			// non-header type gets a grey background, the class name in the badge, and grey text
			// when not exported.
			if (item.itemType == 0) {
				itemHolder.itemView.setBackgroundColor(0);
				itemHolder.titleView.setTextColor(0xff000000);
				itemHolder.badgeView.setVisibility(View.GONE);
				itemHolder.subtitleView.setVisibility(View.VISIBLE);
				itemHolder.subtitleView.setText(item.className);
			} else {
				itemHolder.itemView.setBackgroundColor(0xffeeeeee);
				itemHolder.titleView.setTextColor(item.exported ? 0xff000000 : 0xffcccccc);
				itemHolder.badgeView.setVisibility(View.VISIBLE);
				itemHolder.subtitleView.setVisibility(View.INVISIBLE);
				itemHolder.badgeView.setText(item.className);
				itemHolder.badgeView.setTextColor(item.exported? 0xff000000 : 0xffcccccc);
			}
			IconLoader.getInstance().loadIcon(itemHolder.icon, item.packageName, null);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 1) {
			return new HeaderHolder(new TextView(parent.getContext()));
		}
		ItemHolder holder = new ItemHolder(ViewUtils.inflate(parent, R.layout.activity_item_layout, parent, false));
		holder.itemView.setOnClickListener(this);
		return holder;
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer)v.getTag();
		AppInfoItem item = items.get(pos);
		// The tag briefly holds the item so the listener can read it, then goes back to the
		// position so later clicks on this view still resolve.
		if (item.itemType == 3) {
			v.setTag(item);
			itemClickListener.onClick(v);
			v.setTag(pos);
		} else {
			// expand or collapse the item's activities below it
			List<AppInfoItem> activities = item.activities;
			// checked marks an expanded row; collapsing assumes its activities still sit directly
			// below it.
			if (item.checked) {
				// Removing from the highest index down keeps lower indices valid: for pos 4 with 3
				// activities it removes 7, 6 and 5, then reports rows 5 to 7 removed.
				for (int i = pos + activities.size(); i > pos; i--) {
					items.remove(i);
				}
				notifyItemRangeRemoved(pos + 1, activities.size());
			} else {
				items.addAll(pos + 1, activities);
				notifyItemRangeInserted(pos + 1, activities.size());
			}
			item.checked = !item.checked;
			// Every row after pos may have moved, so all of them are rebound to refresh their
			// position tags.
			notifyItemRangeChanged(pos + 1, getItemCount() - pos - 1);
		}
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).itemType;
	}

	public static class ItemHolder extends RecyclerView.ViewHolder {
		public ImageView icon;
		public TextView titleView;
		public TextView subtitleView;
		public TextView badgeView;
		public ItemHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.app_icon);
			titleView = (TextView) itemView.findViewById(R.id.text1);
			badgeView = (TextView) itemView.findViewById(R.id.badge);
			subtitleView = (TextView) itemView.findViewById(R.id.text2);
		}
	}
}
