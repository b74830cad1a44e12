/*
 * A floating dialog whose content holds a list and a progress bar; showContent makes the list
 * fully opaque and hides the bar, which keeps its space because it is made INVISIBLE rather than
 * GONE.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

public class LoadingListView extends FloatingDialog {
	public RecyclerView recyclerView;
	public ProgressBar loadingBar;

	/**
	 * Resolves a string resource through the dialog's context.
	 */
	public String getStringById(int resId) {
		return context.getString(resId);
	}

	public LoadingListView(Context context) {
		super(context);
		View content = inflateContent(R.layout.loading_list_view);
		recyclerView = content.findViewById(R.id.recycler_view);
		loadingBar = content.findViewById(R.id.loading_bar);
		addCustomView(content);
	}

	public void showContent() {
		recyclerView.setAlpha(1);
		loadingBar.setVisibility(View.INVISIBLE);
	}
}
