/*
 * Sets up a shared list screen: a vertical RecyclerView with swipe-to-remove, a heading row with a
 * back arrow and title, a loading bar, an empty-state icon and an add button. Subclasses supply
 * the title, the adapter, removal of a swiped item and the add button's handling through this
 * class's OnClickListener. The subclass adapter is wrapped in a HeaderAdapter holding the heading
 * view before its items, which is why swiped positions reach removeItem less one.
 */
package com.example.negativeonescreen.pro;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class RecyclerActivity extends BaseActivity implements View.OnClickListener {
    public ImageView emptyIcon;
    public ProgressBar loadingBar;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_appgrid);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The swipe helper calls back into removeItem, so subclasses must remove the item from
        // their own data.
        new ItemTouchHelper(new ItemSwipeCallback(this)).attachToRecyclerView(this.recyclerView);
        View header = getLayoutInflater().inflate(R.layout.layout_heading, this.recyclerView, false);
        header.findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        ((TextView) header.findViewById(R.id.label)).setText(getHeaderTitle());
        // createAdapter and getHeaderTitle run here inside onCreate, so any subclass state they
        // read must be ready before this point.
        HeaderAdapter headerAdapter = new HeaderAdapter(createAdapter());
        SparseArray<View> headerViews = headerAdapter.headerViews;
        // Header keys count down from -20001.
        headerViews.put((-20000 - headerViews.size()) - 1, header);
        recyclerView.setAdapter(headerAdapter);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        emptyIcon = (ImageView) findViewById(R.id.empty_icon);
        ImageView addButton = (ImageView) findViewById(R.id.add);
        // Clicks on the add button go to the subclass's onClick.
        addButton.setOnClickListener(this);
        addButton.setClipToOutline(true);
        // The button is clipped to the outline supplied by RoundOutlineProvider, sized from 25dp
        // converted to pixels.
        addButton.setOutlineProvider(new RoundOutlineProvider(DensityUtil.dpToPx(25.0f)));
    }

    /**
     * Receives the swiped row's position in the wrapped adapter, that is, the list position minus
     * one for the heading.
     */
    public abstract void removeItem(int position);

    public abstract String getHeaderTitle();

    /**
     * GONE rather than INVISIBLE, so a hidden icon takes no layout space; usable only after
     * onCreate has looked the icon up.
     */
    public void setEmptyIconHidden(boolean hidden) {
        this.emptyIcon.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public abstract RecyclerView.Adapter<?> createAdapter();
}
