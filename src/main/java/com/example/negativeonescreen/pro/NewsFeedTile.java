/*
 * Shows an RSS feed as a vertical list inside a card and opens the link of a tapped entry.
 * createView builds a RecyclerView whose RssListAdapter uses this tile as its click listener.
 * refresh starts a FeedLoader on the shared executor with this tile as its listener, and
 * setTextColor passes the color to the adapter. A tap reads the link stored as the row's tag and
 * sends a view intent for it.
 */
package com.example.negativeonescreen.pro;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(55)
public class NewsFeedTile extends CardItem implements View.OnClickListener, FeedLoader.Listener {
	public RssListAdapter feedList;
	public long lastRefreshTime;

	@Override
	public View createView(ViewGroup parent) {
		View view = ViewUtils.inflate(parent, R.layout.app_list2, parent, false);
		RecyclerView rv = view.findViewById(R.id.recycler_view);
		rv.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.VERTICAL, false));
		// setTextColor dereferences feedList, so it relies on createView having run first.
		rv.setAdapter(feedList = new RssListAdapter(this));
		return view;
	}

	@Override
	public void refresh() {
		// Reload the feed at most once an hour
		if(System.currentTimeMillis() - lastRefreshTime > 3600_000L){
			FeedLoader task = new FeedLoader();
			task.listener = this;
			task.feedUrl = "https://www.ithome.com/rss/";
			TaskExecutor.getInstance().executor.execute(task);
		}
	}

	@Override
	public void setTextColor(int backgroundColor, int textColor) {
		feedList.textColor = textColor;
		feedList.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// A locked card stops here before any intent is sent.
		if (promptIfLocked()) return;
		try {
			// The tag is the entry's link, set when RssListAdapter binds the row; a null or
			// non-string tag throws and ends in the catch block.
			Uri uri = Uri.parse((String) v.getTag());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_ACTIVITY_NEW_TASK lets the activity start from the view's context, which need
			// not be an activity.
			PendingIntent.getActivity(v.getContext(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
			// The trigger view is hidden only if parsing and sending did not throw.
			MainService.instance.hideTriggerView();
		} catch (Exception e) {
			// Any exception is shown as a toast of its message for 1.5 seconds.
			ToastHelper.getInstance().show(e.getMessage(), 1500L);
		}
	}

	@Override
	public void updateView() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}
}
