/*
 * Holds a page's card list and lazily builds its container view, adding each card with layout
 * params from the subclass. onAction appends a new card to both the list and the live container,
 * then, once layout has run, scrolls it into view and plays a bounce. Each card added through
 * onAction flags the shared service state as changed. onAction uses the container, so
 * getOrCreateView must have run first; pauseItems and resumeItems pass the call on to every card.
 */
package com.example.negativeonescreen.pro;

import android.view.View;
import android.view.ViewGroup;

import com.example.xf.negativeonescreen.pro.service.MainService;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for pagers that hold cards.
 */
public abstract class BaseCardPager<T extends ContainerHolder> implements OutlineConfig, ToolPanel.ActionListener, FloatingDialog.OnDismissedListener {

	// Items within this pager.
	@ViewId(2)
	public List<CardItem> items;

	public AbstractSettingsPanel cardMenu;

	// Current page index (-1 if none).
	@ViewId(1)
	public int currentIndex = -1;
	public T container;

	/**
	 * Flags the shared service state as changed after the card list is modified.
	 */
	public void markDirty() {
		MainService.instance.dirty = true;
	}


	/**
	 * The card is linked to this pager before getView asks for its view, and marked attached
	 * before onAttach runs. The scroll check is posted so it runs after the new view is laid out
	 * and getTop and getBottom hold real values.
	 */
	@Override
	public void onAction(final CardItem item) {
		if (items == null) {
			items = new ArrayList<>();
		}

		items.add(item);
		item.pager = this;
		final View cardView = item.getView(container);
		container.addView(cardView);
		item.setAttached(true);
		item.onAttach();

		cardView.post(new Runnable() {
			@Override
			public void run() {
				// Scroll to view if it's hidden
				if (container.contentHeight > container.getHeight()) {
					if (cardView.getTop() - container.getScrollY() < container.getPaddingTop()) {
						// Example: top 100, scrollY 300 and paddingTop 35 give dy -235, an upward
						// scroll that puts the card's top just below the top padding.
						int dy = cardView.getTop() - container.getScrollY() - container.getPaddingTop();
						container.scroller.startScroll(0, container.getScrollY(), 0, dy, 500);
						container.postInvalidateOnAnimation();
					} else if (cardView.getBottom() - container.getScrollY() > (container.getHeight() - container.getPaddingBottom())) {
						// Scrolls down just far enough that the card's bottom meets the bottom
						// padding edge.
						int dy = cardView.getBottom() - container.getScrollY() - container.getHeight();
						dy += container.getPaddingBottom();
						container.scroller.startScroll(0, container.getScrollY(), 0, dy, 500);
						container.postInvalidateOnAnimation();
					}
				}

				// Animate card
				AnimatedViewHelper animation = new ScaleBounceAnimation();
				animation.endAnimation();
				animation.targetView = cardView;
				animation.startAnimation();
			}
		});
		markDirty();
	}

	/**
	 * True once the list exists, even if it is empty.
	 */
	public boolean hasItems() {
		return items != null;
	}


	public abstract T createPageView(ViewGroup parent);

	/**
	 * Only the first call builds the container and adds the cards then in list order; later calls
	 * return the same view unchanged.
	 */
	public final View getOrCreateView(ViewGroup parent) {
		if (container == null) {
			container = createPageView(parent);
			container.setClipToPadding(false);
			container.setPadding(0, (int) DensityUtil.dpToPx(35), 0, (int) DensityUtil.dpToPx(35));
			if (items != null)
				for (int i = 0; i < items.size(); i++) {
					CardItem item = items.get(i);
					item.pager = this;
					container.addView(item.getView(parent), createLayoutParams(item));
					item.setAttached(true);
				}
		}
		return container;
	}

	public abstract ContainerHolder.Base<? extends ContainerHolder> createBuilder();

	public boolean isEditing() {
		return container != null && container.editingCard != null;
	}

	@Override
	public void onDismissed() {
		cardMenu = null;
	}

	public abstract ViewGroup.LayoutParams createLayoutParams(CardItem item);

	/**
	 * Cards are paused from last to first; resumeItems uses the same reverse order.
	 */
	public void pauseItems() {
		if (items != null)
			for (int i = items.size() - 1; i >= 0; --i) {
				items.get(i).onPause();
			}
	}

	public void resumeItems() {
		if (items != null)
			for (int i = items.size() - 1; i >= 0; --i) {
				items.get(i).onResume();
			}
	}

	public abstract void refresh();

	public abstract AbstractSettingsPanel createCardMenu(View child);
}
