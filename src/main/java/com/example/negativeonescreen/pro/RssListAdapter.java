/*
 * Binds a list of RSS entries to rows that show a title and a dimmer date line. Every row gets the
 * one click listener passed in, and each row's view carries its entry's link as a tag, so the
 * listener finds the tapped entry from the tag. A null items list counts as empty, and a new
 * textColor takes effect at the next bind.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class RssListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public View.OnClickListener clickListener;
	public List<RssInfo> items;
	public int textColor;

	public RssListAdapter(View.OnClickListener listener) {
		this.clickListener = listener;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		AppViewHolder holder =  new AppViewHolder(ViewUtils.inflate(parent, R.layout.list_item_app2, parent, false));
		// The listener is set once per created holder rather than per bind because it does not
		// depend on position.
		holder.itemView.setOnClickListener(this.clickListener);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AppViewHolder appHolder = (AppViewHolder) holder;
		RssInfo rssInfo = items.get(position);
		// The tag is reset on every bind because recycled views move between entries.
		appHolder.itemView.setTag(rssInfo.link);
		appHolder.titleView.setTextColor(textColor);
		appHolder.titleView.setText(rssInfo.title);
		// Same color as the title at about 60% opacity
		appHolder.subtitleView.setTextColor(textColor & 0xffffff | 0x99000000);
		appHolder.subtitleView.setText(rssInfo.pubDate);
	}



	@Override
	public int getItemCount() {
		// Before a list is set, items is null and no rows are shown.
		return items == null ? 0 : items.size();
	}

	/**
	 * Looks up the title and subtitle views once when each row view is created.
	 */
	public static class AppViewHolder extends RecyclerView.ViewHolder {
		public TextView titleView;
		public TextView subtitleView;

		public AppViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.title);
			subtitleView = itemView.findViewById(R.id.subtitle);
		}
	}
}
