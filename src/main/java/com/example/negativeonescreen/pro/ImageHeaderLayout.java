/*
 * Stacks its children top to bottom at the content width with fixed spacing. It can also place an
 * ImageView header at child 0, beneath them, sized to the stacked content or to the available
 * height. measureAndLayout measures and positions everything in one pass and returns the stacked
 * height. setHeaderImage and setHeaderAndSpacing change these settings and request a new layout.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

/**
 * 纵向排列子视图的容器，可在最底层放置一张页眉图像。
 */
public class ImageHeaderLayout extends ContainerHolder {

	public int headerWidth;
	public boolean stretchHeader;
	public ImageView headerImage;
	public boolean wrapHeight;
	public int childSpacing = 100;

	@Override
	public int measureAndLayout(int widthSpec, int heightSpec) {
		int imageWidthCap = MeasureSpec.getSize(widthSpec); // 测量宽度
		int imageHeightCap = MeasureSpec.getSize(heightSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
		// Children without a positive fixed height may take up to half the larger side of the
		// available area.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(imageWidthCap, imageHeightCap) / 2,
				MeasureSpec.AT_MOST);
		int count = this.getChildCount(), imageTop = 0, childTotal = 0, childTop = 0;
		for (int c = 0; c < count; c++) {
			View child = this.getChildAt(c);
			if (child == headerImage) continue;
			child.measure(childWidthSpec, child.getLayoutParams().height > 0 ? MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY) : childHeightSpec);
			childTotal += child.getMeasuredHeight() + childSpacing;
			child.layout(0, childTop, child.getMeasuredWidth(), child.getMeasuredHeight() + childTop);
			childTop += child.getMeasuredHeight() + childSpacing;
		}
		// The loop adds a spacing after every child, so the last one is removed; with no stacked
		// children the total is -childSpacing.
		childTotal -= childSpacing;
		if (headerImage != null) {
			int imageLeft;
			if (!stretchHeader) {
				widthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
				imageLeft = 0;
			} else {
				widthSpec = MeasureSpec.makeMeasureSpec(imageWidthCap, MeasureSpec.EXACTLY);
				// A stretched header follows scrollX so that it covers the visible width.
				imageLeft = getScrollX();
			}
			if (!wrapHeight) heightSpec = MeasureSpec.makeMeasureSpec(childTotal,
					MeasureSpec.EXACTLY);
			else {
				int total = childTotal + getPaddingTop() + getPaddingBottom();
				if (total < imageHeightCap) { // 内容不足一屏时页眉图像铺满高度并居中
					heightSpec = MeasureSpec.makeMeasureSpec(imageHeightCap,
							MeasureSpec.EXACTLY);
					// The header is centred on the content: childTotal 600 and an available height
					// of 1000 give a top of -200, spanning -200 to 800.
					imageTop = (childTotal - imageHeightCap) / 2;
				} else {
					heightSpec = MeasureSpec.makeMeasureSpec(total,
							MeasureSpec.EXACTLY);
					// Starting above by the top padding makes the header cover the padding as well
					// as the content.
					imageTop = -getPaddingTop();
				}
			}
			headerImage.measure(widthSpec, heightSpec);
			headerImage.layout(imageLeft, imageTop, imageLeft
					+ headerImage.getMeasuredWidth(), imageTop + headerImage.getMeasuredHeight());
		}
		return childTotal;
	}

	@Override
	public void scrollToPage(int page) {
		currentPage = page;
		// Page -1 shows the header strip at the left, and every other page scrolls to the far
		// right; contentWidth 1000, headerWidth 200 and width 1080 give scrollX 120.
		setScrollX(page == -1 ? -headerWidth : contentWidth + headerWidth - getWidth());
	}

	public void setHeaderAndSpacing(int headerWidth, int childSpacing) {
		boolean dirty = false;
		// -1 leaves a value unchanged, and a layout is requested only if something changed.
		if (headerWidth != -1 && this.headerWidth != headerWidth) {
			this.headerWidth = headerWidth;
			dirty = true;
		}
		if (childSpacing != -1 && this.childSpacing != childSpacing) {
			this.childSpacing = childSpacing;
			dirty = true;
		}
		if (dirty) requestLayout();
	}

	/*** 设置页眉图像；路径为空时移除 */
	public void setHeaderImage(String path, boolean fitCenter, float corner, float alpha, boolean wrapContent, boolean stretchWidth) {
		wrapHeight = wrapContent;
		stretchHeader = stretchWidth;
		if (TextUtils.isEmpty(path)) {
			if (headerImage != null) {
				removeView(headerImage);
				headerImage = null;
			}
		} else {
			// An existing header still needs a new layout because wrapHeight and stretchHeader may
			// have changed.
			if (headerImage != null) requestLayout();
			else addView(headerImage = new ImageView(getContext()), 0);
			headerImage.setAlpha(alpha);
			headerImage.setClipToOutline(true);
			headerImage.setOutlineProvider(new RoundOutlineProvider(corner));
			headerImage.setScaleType(fitCenter ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
			// The path is kept in the tag so that the same path is not loaded again.
			if (!path.equals(headerImage.getTag())) {
				headerImage.setTag(path);
				IconLoader.getInstance().loadIcon(headerImage, path, null);
			}
		}
	}

	public ImageHeaderLayout(Context context) {
		super(context);
	}
}
