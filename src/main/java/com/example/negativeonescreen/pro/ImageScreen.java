/*
 * A card pager for an image-header screen, saved as screen type 0. ConfigLoader saves and restores
 * its @ViewId fields under their numbers. createPageView turns those fields into an
 * ImageHeaderLayout sized from the screen's short side. The card menu edits a card's fixedHeight,
 * which createLayoutParams uses as the card height.
 */
package com.example.negativeonescreen.pro;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

public class ImageScreen extends BaseCardPager<ImageHeaderLayout> implements DragReorderHelper.DragListener {

	/**
	 * This is created in createPageView and returned by createOutlineProvider, which returns null
	 * until a view has been built.
	 */
	public RoundRectOutlineProvider background;

	@ViewId(3)
	public boolean hasImage;

	@ViewId(4)
	public String imageName;

	@ViewId(5)
	public boolean stretchImage;

	@ViewId(6)
	public int cornerRadius;

	@ViewId(7)
	public int dimPercent;

	@ViewId(8)
	public boolean fillHeight;

	@ViewId(9)
	public boolean fullWidth;

	/**
	 * These defaults stay in place when a saved config lacks their keys, because readFields skips
	 * missing ones.
	 */
	@ViewId(10)
	public boolean useMargin = true;
	@ViewId(11)
	public int marginDp = 5;
	@ViewId(12)
	public int cornerDp = 5;
	@ViewId(13)
	public int pageWidthPercent = 70;
	@ViewId(14)
	public int edgeOffsetPercent = 2;

	public void configure(String imageData, boolean hasClose,
						  float cornerRadius, float dimLevel, boolean toDismiss, boolean dimAll) {
		container.setHeaderImage(imageData, hasClose, cornerRadius, dimLevel, toDismiss, dimAll);
	}

	@Override
	public int getScreenType() {
		return 0;
	}

	@Override
	public ImageHeaderLayout createPageView(ViewGroup root) {
		background = new RoundRectOutlineProvider(
				useMargin ? DensityUtil.dpToPx(cornerDp) : 0);

		ImageHeaderLayout layout = new ImageHeaderLayout(root.getContext());

		// 屏幕短边的百分比
		final int baseDimension = Math.min(
				DensityUtil.getScreenMetrics().heightPixels,
				DensityUtil.getScreenMetrics().widthPixels);
		// On a 1080 by 1920 screen with the defaults, the content width is 1080*70/100 = 756 and
		// the header offset is 1080*2/100 = 21 pixels.
		layout.setContentWidth(baseDimension * pageWidthPercent / 100);
		layout.setHeaderAndSpacing(baseDimension * edgeOffsetPercent / 100,
				useMargin ? (int) DensityUtil.dpToPx(marginDp) : 0);

		// A dimPercent of 30 passes 0.7. imageName is passed only when hasImage is set, and null
		// is passed otherwise.
		layout.setHeaderImage(hasImage ? imageName : null, stretchImage,
				DensityUtil.dpToPx(cornerRadius), 1 - dimPercent / 100f,
				fillHeight, fullWidth);

		return layout;
	}

	@Override
	public ContainerHolder.Base<? extends ContainerHolder> createBuilder() {
		return new DragReorderHelper(this);
	}

	@Override
	public ViewGroup.LayoutParams createLayoutParams(CardItem item) {
		// The height is the card's fixedHeight, which ScreenDialog sets.
		return new ViewGroup.LayoutParams(0, item.fixedHeight);
	}

	@Override
	public AbstractSettingsPanel createCardMenu(View view) {
		// -1 for the last
		final int position = container.indexOfChild(view)
				- container.getChildCount();

		// The index is counted from the end. With 5 children the last child gives -1 and
		// items.get(size - 1), so trailing children line up with the last items.
		final CardItem card = items.get(this.items.size() + position);

		return new ScreenDialog(this, card, 0);
	}

	@Override
	public ViewOutlineProvider createOutlineProvider() {
		return background;
	}

	public void setOffset(int widthPixels, int space) {
		container.setHeaderAndSpacing(widthPixels, space);
	}

	@Override
	public void refresh() {
		new PreviewDialog(container.getContext(), this)
				.showWithGravity(container, Gravity.CENTER);
	}
}
