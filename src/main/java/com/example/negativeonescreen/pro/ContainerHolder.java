package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * The view of a page: a column of contentWidth px that scrolls vertically, placed on the panel's side
 * (scrollToPage). An attached edit helper (Base) gets the touches and draws over the children.
 */
public abstract class ContainerHolder extends ViewGroup implements OnValueListener {

	public int contentWidth;
	public int contentHeight;
	public int currentPage;
	public Scroller scroller;
	public Base<?> editingCard;

	public int touchSlop;
	public float lastTouchY;
	public boolean dragging;
	public VelocityTracker velocityTracker;

	public ContainerHolder(Context context) {
		super(context);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Measures and lays out the children; returns the content height. */
	public abstract int measureAndLayout(int widthSpec, int heightSpec);

	/** Places the content on the panel's side: -1 left, else right. */
	public abstract void scrollToPage(int page);

	/** Content width in px. */
	public void setContentWidth(int width) {
		if (contentWidth != width) {
			contentWidth = width;
			requestLayout();
		}
	}

	/** Grid height in px. */
	public int getContentHeight() {
		return contentHeight;
	}

	/** Attaches an edit helper; null releases it. */
	public void setEditingCard(Base base) {
		if (editingCard != null) {
			editingCard.release();
		}
		editingCard = base;
		if (base != null) {
			base.container = this;
			base.onAttach();
			base.onLayoutFinished();
		}
		invalidate();
	}

	@Override
	public void onValueChanged(int value) {
		scrollToPage(value);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		contentHeight = measureAndLayout(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!isLaidOut() && getParent() instanceof NegativeScreenLayout) {
			currentPage = ((NegativeScreenLayout) getParent()).direction;
		}
		scrollToPage(currentPage);
		scrollTo(getScrollX(), isLaidOut() ? clampScrollY(getScrollY()) : -getPaddingTop());
		if (editingCard != null) {
			editingCard.onLayoutFinished();
		}
	}

	public int clampScrollY(int y) {
		int max = Math.max(-getPaddingTop(), contentHeight + getPaddingBottom() - getHeight());
		return Math.max(-getPaddingTop(), Math.min(max, y));
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(getScrollX(), clampScrollY(scroller.getCurrY()));
			postInvalidateOnAnimation();
		}
	}

	@Override
	public void onViewAdded(View child) {
		if (editingCard != null) {
			editingCard.onDecorateChild(child);
		}
	}

	@Override
	public void onViewRemoved(View child) {
		if (editingCard != null) {
			editingCard.onDetach(child);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (editingCard != null) {
			editingCard.onDrawUnderlay(canvas);
		}
		super.dispatchDraw(canvas);
		if (editingCard != null) {
			editingCard.onDrawOverlay(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = ev.getY();
				dragging = !scroller.isFinished();
				scroller.forceFinished(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(ev.getY() - lastTouchY) > touchSlop) {
					dragging = true;
					lastTouchY = ev.getY();
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
		}
		return editingCard != null || dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && velocityTracker != null) {
			velocityTracker.clear();
		}
		if (editingCard != null && editingCard.onTouchEvent(ev)) {
			lastTouchY = ev.getY();
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (action) {
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(ev.getY() - lastTouchY) > touchSlop) {
					dragging = true;
					lastTouchY = ev.getY();
					getParent().requestDisallowInterceptTouchEvent(true);
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (dragging) {
					scrollTo(getScrollX(), clampScrollY(getScrollY() + (int) (lastTouchY - ev.getY())));
					lastTouchY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000);
					scroller.fling(getScrollX(), getScrollY(), 0, (int) -velocityTracker.getYVelocity(),
							getScrollX(), getScrollX(), clampScrollY(Integer.MIN_VALUE), clampScrollY(Integer.MAX_VALUE));
					postInvalidateOnAnimation();
				}
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.recycle();
				velocityTracker = null;
				break;
		}
		if (dragging) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				dragging = false;
			}
			return true;
		}
		super.onTouchEvent(ev);
		return true;
	}

	/** Edit mode of a page: gets the container's touches and draws around its children. */
	public abstract static class Base<T extends ContainerHolder> {
		public T container;

		public abstract boolean onTouchEvent(MotionEvent event);

		/** After the container laid out its children. */
		public abstract void onLayoutFinished();

		/** A child was added. */
		public abstract void onDecorateChild(View child);

		/** A child was removed. */
		public abstract void onDetach(View child);

		/** Drawn over the children. */
		public abstract void onDrawOverlay(Canvas canvas);

		/** Drawn under the children. */
		public abstract void onDrawUnderlay(Canvas canvas);

		/** Attached to the container. */
		public abstract void onAttach();

		/** Detached from the container. */
		public abstract void release();

		/** Scrolls the container by dy within its range; returns how far it scrolled. */
		public float addTranslationOffset(int dy) {
			int oldY = container.getScrollY();
			container.scrollTo(container.getScrollX(), container.clampScrollY(oldY + dy));
			return container.getScrollY() - oldY;
		}
	}
}
