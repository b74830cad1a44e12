/*
 * Turns touches on an ImageHeaderLayout's stacked children into long-press selection, drag
 * reordering and edge resizing, and keeps the item list of the ImageScreen behind the listener in
 * step. onTouchEvent drives a state machine held in dragState, and ACTION_DOWN posts this object
 * as a 500 ms long-press check that run() completes by hit testing. Swaps and resizes update the
 * item list, then snapshotChildTops records the old child tops and requests layout.
 * onLayoutFinished turns the resulting moves into translations that enqueueTranslation animates
 * back to zero, and onDrawOverlay draws the selection outline from dragState and targetY.
 */
package com.example.negativeonescreen.pro;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

// 拖拽重排助手
public class DragReorderHelper extends ContainerHolder.Base<ImageHeaderLayout> implements Runnable {

	/**
	 * States are numbered from IDLE upward, and onDrawOverlay relies on this order by drawing the
	 * outline only for SELECTED and above.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PRESS_PENDING = 1;
	private static final int STATE_SELECTED = 2;
	private static final int STATE_MOVING = 3;
	private static final int STATE_RESIZE_TOP = 4;
	private static final int STATE_RESIZE_BOTTOM = 5;

	/**
	 * In pixels, this is half the height of the grab bands around the top and bottom edges, half
	 * the width of the drawn handles, and half the depth of the auto-scroll zones at the
	 * container's top and bottom.
	 */
	private static final float TRIGGER_INSET = 40;

	/**
	 * Pixels a finger may travel on either axis before a pending long press is dropped or a
	 * selected view starts moving.
	 */
	private static final float MOVE_THRESHOLD = 20;

	/**
	 * Declares no methods; every use of listener casts it to ImageScreen, so a listener must be of
	 * that class.
	 */
	public interface DragListener {
	}

	// ─────────────────────────────────────────────────────────────────────────
	//  状态
	// ─────────────────────────────────────────────────────────────────────────

	public Queue<ViewFadeAnimation> entryPool = new LinkedList<>();
	/**
	 * Tops of all children by child index, captured before a relayout; it is null except between
	 * snapshotChildTops and the next onLayoutFinished.
	 */
	public int [] childTops;
	/**
	 * True only while a swap removes and re-adds the dragged view, so that onDetach and
	 * onDecorateChild leave the drag state alone.
	 */
	public boolean reordering;

	public DragListener listener;
	public View dragView; // 当前被拖拽的子视图引用
	public Paint outlinePaint; // 绘制拖拽视图的边框与调整句柄
	public float touchStartX; // 上一个触摸事件的 X 坐标，用于增量计算
	public float touchStartY; // 上一个触摸事件的 Y 坐标
	public float targetY; // 调整大小时被拖动边框的 Y 坐标
	public int dragState; // 当前拖拽状态：0=未启动，1=按压等待长按，2=已选中，3=移动拖拽，4=拖动上边框，5=拖动下边框

	public DragReorderHelper(DragListener listener) {
		this.listener = listener;
		outlinePaint = new Paint();
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(0xFFFF0000);
	}

	// ═════════════════════════════════════════════════════════════════════════
	//  触摸事件分发
	// ═════════════════════════════════════════════════════════════════════════

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Any pending long-press check is cancelled first, so every press starts a fresh 500
			// ms wait.
			ContainerHolder parent = container;
			parent.removeCallbacks(this);
			touchStartX = event.getX(); // 记录按下位置作为增量计算基准
			touchStartY = event.getY();
			if (dragState == STATE_IDLE) {
				dragState = STATE_PRESS_PENDING; // 发起长按检测
				parent.postDelayed(this, 500L);
				break;
			}
			// Hit tests work in content coordinates, so the scroll offset is added to the touch
			// point.
			float touchX = touchStartX + parent.getScrollX(), touchY = touchStartY + parent.getScrollY();
			// The grab area is the view's width and its height widened by 40 px above and below,
			// so an edge can be caught just outside the view.
			if (touchX <= dragView.getLeft() || touchY <= dragView.getTop() - TRIGGER_INSET
					|| touchX >= dragView.getRight() || touchY >= dragView.getBottom() + TRIGGER_INSET) {
				dragState = STATE_PRESS_PENDING; // 未命中当前视图，重新发起长按检测
				parent.postDelayed(this, 500L);
				break;
			}
			// Example: with top 200 and bottom 500, the top band runs from 160 to 240 and the
			// bottom band from 460 to 540; a touch at 300 only reselects.
			if (touchY < dragView.getTop() + TRIGGER_INSET) {
				targetY = dragView.getTop(); // 触摸落在顶部边缘区域 → 上边框拖动模式
				dragState = STATE_RESIZE_TOP;
			} else if (touchY > dragView.getBottom() - TRIGGER_INSET) {
				targetY = dragView.getBottom(); // 触摸落在底部边缘区域 → 下边框拖动模式
				dragState = STATE_RESIZE_BOTTOM;
			} else {
				dragState = STATE_SELECTED; // 触摸落在视图内部 → 选中
				dragView.setElevation(50); // 抬升视图产生悬浮效果
				DensityUtil.vibrate();
			}
			// Stops ancestors from intercepting the rest of this gesture.
			parent.requestDisallowInterceptTouchEvent(true);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float curX = event.getX(), curY = event.getY();
			switch (dragState) {
			case STATE_PRESS_PENDING: {
				// 长按触发前移动超过阈值 → 放弃
				if (Math.abs(curX - touchStartX) > MOVE_THRESHOLD || Math.abs(curY - touchStartY) > MOVE_THRESHOLD) {
					dragState = STATE_IDLE;
				}
				break;
			}
			case STATE_SELECTED: {
				// touchStartX is not updated below the threshold, so small moves add up until they
				// pass 20 px.
				if (Math.abs(curX - touchStartX) > MOVE_THRESHOLD || Math.abs(curY - touchStartY) > MOVE_THRESHOLD) {
					// 选中后移动超过阈值 → 转入移动拖拽模式
					touchStartX = curX;
					touchStartY = curY;
					dragState = STATE_MOVING;
					// The open card menu is closed once the view starts moving.
					if (listener != null && ((ImageScreen) listener).cardMenu != null) {
						((ImageScreen) listener).cardMenu.dismiss();
					}
				}
				break;
			}
			case STATE_MOVING: {
				// ── 移动拖拽：移动视图并检测与其他子视图的位置交换 ──
				float translationY = dragView.getTranslationY();
				// Within 80 px of the top or bottom, addTranslationOffset is called and its return
				// value is added to the translation, so the view keeps pace with the auto-scroll.
				if (curY <= TRIGGER_INSET * 2) {
					translationY += addTranslationOffset(-10); // 靠近顶部 → 向上滚动
					dragView.setTranslationY(translationY);
				} else if (container.getHeight() - curY <= TRIGGER_INSET * 2) {
					translationY += addTranslationOffset(10); // 靠近底部 → 向下滚动
					dragView.setTranslationY(translationY);
				}
				dragView.setTranslationX(dragView.getTranslationX() + curX - touchStartX);
				dragView.setTranslationY(translationY + curY - touchStartY);
				// effectiveTop uses the translation from before this event's finger delta was
				// applied.
				float effectiveTop = dragView.getTop() + translationY; // 视图当前有效顶部
				// Children are scanned from last to first, and only the first child that qualifies
				// is swapped per event.
				for (int i = container.getChildCount() - 1; i >= 0; i--) {
					View child = container.getChildAt(i);
					if (child == dragView || child == container.headerImage
							|| effectiveTop >= child.getBottom() || effectiveTop
									+ dragView.getHeight() <= child.getTop()) {
						continue; // 跳过自身、页眉图像、以及未重叠的子视图
					}
					// 向上越过目标视图上 1/3 或向下越过目标视图下 1/3 时触发交换
					if ((effectiveTop < dragView.getTop() && effectiveTop < child.getTop() + child.getHeight() / 3)
							|| (effectiveTop > dragView.getTop() && effectiveTop
									+ dragView.getHeight() > child.getBottom() - child.getHeight() / 3)) {
						// Example: a child spanning 300 to 600 is taken when moving up once
						// effectiveTop is under 400, or when moving down once the dragged view's
						// bottom passes 500.
						int childIndex = container.indexOfChild(dragView);
						if (listener != null) {
							int offset;
							if (container.headerImage == null) {
								offset = 0;
							} else {
								offset = 1; // 页眉图像占据第 0 个子视图
							}
							ImageScreen screen = (ImageScreen) listener;
							List<CardItem> items = screen.items;
							// Example with a header: a dragged view at child 2 and a target at
							// child 4 removes item 1 and reinserts it at item 3.
							items.add(i - offset, items.remove(childIndex - offset));
							screen.markDirty();
							reordering = true; // 标记正在重排
							View animView = container.getChildAt(childIndex);
							container.removeViewAt(childIndex); // 移除原位
							container.addView(animView, i); // 插入目标位置
							reordering = false;
							snapshotChildTops(); // 保存交换前的 Y 坐标用于动画
							DensityUtil.vibrate();
						}
						// Translation goes back to its value before this event's delta, measured
						// from the still unchanged layout top; onLayoutFinished then adds the
						// change in top, so the view stays where it was drawn.
						dragView.setTranslationY(effectiveTop - dragView.getTop());
						break;
					}
				}
				// The start point advances on every event while moving, so each event applies only
				// the delta since the previous one.
				touchStartX = curX;
				touchStartY = curY;
				container.invalidate();
				break;
			}
			// Example for the top edge: with top 200 and bottom 500, a press at 210 moved to 600
			// gives min(460, 590), so targetY stops at 460.
			case STATE_RESIZE_TOP: // 上边框拖动
			case STATE_RESIZE_BOTTOM: { // 下边框拖动
				// ── 调整大小：靠近边缘时滚动，targetY 跟随手指 ──
				if (curY <= TRIGGER_INSET * 2) {
					// Unlike moving, touchStartY stays at the press point, so curY - touchStartY
					// is the whole drag distance; auto-scroll shifts that origin by the returned
					// offset.
					touchStartY = touchStartY - addTranslationOffset(-5);
				} else if (container.getHeight() - curY <= TRIGGER_INSET * 2) {
					touchStartY = touchStartY - addTranslationOffset(5);
				}
				// 上边框不低于底部上方 40 像素，下边框不高于顶部下方 40 像素
				targetY = (dragState == STATE_RESIZE_TOP) ? Math.min(dragView.getBottom() - TRIGGER_INSET,
						dragView.getTop() + curY - touchStartY) : Math.max(dragView.getTop() + TRIGGER_INSET,
						dragView.getBottom() + curY - touchStartY);
				container.invalidate();
				break;
			}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			switch (dragState) {
			case STATE_PRESS_PENDING: {
				dragState = STATE_IDLE; // 未触发长按，重置待机状态
				break;
			}
			case STATE_SELECTED: {
				// ── 选中后抬起：为视图启动位移动画并弹出编辑菜单 ──
				if (dragView != null) {
					enqueueTranslation(dragView);
				}
				// A cancel still animates the view back but does not open the menu.
				if (listener != null && event.getAction() != MotionEvent.ACTION_CANCEL) {
					ImageScreen screen = (ImageScreen) listener;
					// cardMenu is overwritten even when createCardMenu returns null.
					AbstractSettingsPanel menu = screen.createCardMenu(dragView);
					screen.cardMenu = menu;
					if (menu != null) {
						menu.container = screen;
						menu.dismissListener = screen;
						menu.showAnchored(dragView, Gravity.TOP | Gravity.RIGHT);
					}
				}
				break;
			}
			case STATE_MOVING: {
				// ── 移动拖拽结束：为视图启动位移动画 ──
				if (dragView != null) {
					enqueueTranslation(dragView);
				}
				break;
			}
			case STATE_RESIZE_TOP: {
				// ── 调整大小：在模型中保存新尺寸 ──
				animateSettle(dragView, (int) targetY, dragView.getBottom());
				break;
			}
			case STATE_RESIZE_BOTTOM: {
				animateSettle(dragView, dragView.getTop(), (int) targetY);
				break;
			}
			}
			// Any gesture that got past the pending state ends with the view still selected, so
			// the next press can resize or move it without another long press.
			if (dragState != STATE_IDLE) {
				dragState = STATE_SELECTED;
			}
			container.invalidate();
			break;
		}
		}
		// The result reports whether the helper is still engaged with a pending or selected view.
		return dragState != STATE_IDLE;
	}

	// ═════════════════════════════════════════════════════════════════════════
	//  布局生命周期
	// ═════════════════════════════════════════════════════════════════════════

	/** 布局完成后用位移抵消子视图位置的变化，再以动画过渡 */
	@Override
	public void onLayoutFinished() {
		// This runs only after snapshotChildTops. Example: a child captured at 400 and now laid
		// out at 700 gets -300 added to its translation, so it stays where it was on screen, then
		// animates to 0.
		if (childTops != null) {
			int childCount = container.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = container.getChildAt(i);
				if (child != container.headerImage && childTops[i] != child.getTop()) {
					child.setTranslationY(child.getTranslationY() + childTops[i] - child.getTop());
					// The dragged view keeps its offset so that it stays under the finger.
					if (child != dragView) {
						enqueueTranslation(child);
					}
				}
			}
			// Clearing the array means only the first layout after a snapshot is turned into
			// animations.
			childTops = null;
		}
	}

	// 非重排期间，将该视图设为选中状态
	@Override
	public void onDecorateChild(View child) {
		if (!reordering) {
			dragView = child;
			dragState = STATE_SELECTED;
		}
	}

	// ═════════════════════════════════════════════════════════════════════════
	//  长按检测
	// ═════════════════════════════════════════════════════════════════════════

	/*** 长按检测超时 → 激活拖拽状态 */
	@Override
	public void run() {
		// The press was released, moved or superseded before the 500 ms passed.
		if (dragState != STATE_PRESS_PENDING) return;

		float effectiveX = touchStartX + container.getScrollX();
		float effectiveY = touchStartY + container.getScrollY();

		View hit = null;
		for (int i = container.getChildCount() - 1; i >= 0; i--) {
			View child = container.getChildAt(i); // 顶层子视图优先
			if (child == container.headerImage) continue; // 跳过页眉图像
			if (effectiveX < child.getLeft() || effectiveX > child.getRight()) continue;
			if (effectiveY < child.getTop() || effectiveY > child.getBottom()) continue;
			hit = child;
			break;
		}

		if (dragView != null) dragView.setElevation(0); // 放下先前选中的视图
		dragView = hit;
		if (dragView == null) {
			dragState = STATE_IDLE;
			return; // 触摸未击中任何子视图 → 放弃
		}
		dragView.setElevation(50);
		dragState = STATE_SELECTED;
		container.invalidate();
		container.requestDisallowInterceptTouchEvent(true);
		DensityUtil.vibrate();
	}

	// ═════════════════════════════════════════════════════════════════════════
	//  子视图移除 → 清除拖拽状态
	// ═════════════════════════════════════════════════════════════════════════

	@Override
	public void onDetach(View view) {
		if (view == dragView && !reordering) {
			clearDragView(); // 用户删除正在拖拽的视图
		}
	}

	/** 重置拖拽视图的位移和抬升，回到未启动状态 */
	public final void clearDragView() {
		if (dragView != null) {
			dragView.setTranslationX(0);
			dragView.setTranslationY(0);
			dragView.setElevation(0);
			dragView = null;
			dragState = STATE_IDLE;
		}
	}

	// ═════════════════════════════════════════════════════════════════════════
	//  覆盖层绘制 → 绘制拖拽高亮和调整大小句柄
	// ═════════════════════════════════════════════════════════════════════════

	@Override
	public void onDrawOverlay(Canvas canvas) {
		// The wash is drawn in every state, including idle.
		canvas.drawColor(0x77FFFFFF); // 绘制白色半透明覆盖层
		// Idle and pending have no selected view to outline.
		if (dragState < STATE_SELECTED) return;
		float drawTop = dragView.getTop() + dragView.getTranslationY();
		float drawBottom = dragView.getBottom() + dragView.getTranslationY();
		switch (dragState) {
		// During a resize, the dragged edge is drawn at targetY while the view keeps its laid-out
		// size until ACTION_UP.
		case STATE_RESIZE_TOP:
			drawTop = targetY;
			break;
		case STATE_RESIZE_BOTTOM:
			drawBottom = targetY;
			break;
		}
		outlinePaint.setStrokeWidth(4);
		canvas.drawRect(dragView.getLeft() + dragView.getTranslationX(), drawTop, dragView.getRight()
				+ dragView.getTranslationX(), drawBottom, outlinePaint);
		// Handles are 80 px wide and centred; for left 0 and right 1000 they run from 460 to 540.
		float dragCenterX = (dragView.getLeft() + dragView.getRight()) / 2
				+ dragView.getTranslationX() - TRIGGER_INSET;
		outlinePaint.setStrokeWidth(10);
		canvas.drawLine(dragCenterX, drawTop, dragCenterX + TRIGGER_INSET * 2, drawTop, outlinePaint);
		canvas.drawLine(dragCenterX, drawBottom, dragCenterX + TRIGGER_INSET * 2, drawBottom,
				outlinePaint);
	}

	@Override
	public void onDrawUnderlay(Canvas canvas) {}

	@Override
	public void onAttach() {}

	// ═════════════════════════════════════════════════════════════════════════
	//  位置快照与动画
	// ═════════════════════════════════════════════════════════════════════════

	/**
	 * 记录各子视图当前的顶部坐标并请求重新布局，布局完成后据此过渡到新位置。
	 */
	public final void snapshotChildTops() {
		// Indices follow child order at call time; during a swap the views are already rearranged
		// but not yet laid out, so getTop still returns their old positions.
		childTops = new int [container.getChildCount()];
		int n = container.getChildCount();
		for (int i = 0; i < n; i++) {
			childTops[i] = container.getChildAt(i).getTop();
		}
		// onLayoutFinished consumes the array after this layout pass.
		container.requestLayout();
	}

	/** 重置拖拽视图并释放资源 */
	@Override
	public void release() {
		clearDragView();
		// The recycle callback checks entryPool for null, so animations that finish after release
		// are dropped.
		outlinePaint = null;
		entryPool.clear();
		entryPool = null;
	}

	/**
	 * 为视图启动位移动画，优先复用池中的动画对象。
	 */
	public final void enqueueTranslation(View view) {
		// Pooled animations keep the callback that was attached when they were created.
		ViewFadeAnimation animation = entryPool.poll();
		if (animation == null) {
			animation = new ViewFadeAnimation();
			ViewFadeAnimation.Callback callback = new ViewFadeAnimation.Callback() {

				@Override
				public void onRecycle(ViewFadeAnimation entry) {
					if (entryPool == null) return; // helper already released
					entryPool.offer(entry);
				}

				@Override
				public void onStatusChanged(ViewFadeAnimation entry) {
					View v = entry.targetView;
					if (v == null) return;
					// As status goes from 0 to 1, the translation shrinks from its start value to
					// 0; for example, startTranslationY 120 at status 0.25 gives 90.
					float remaining = 1 - entry.status;
					v.setTranslationX(remaining * entry.startTranslationX);
					v.setTranslationY(remaining * entry.startTranslationY);
				}
			};
			animation.reset();
			animation.callback = callback;
		}
		animation.reset();
		animation.targetView = view;
		if (view != null) {
			animation.startTranslationX = view.getTranslationX();
			animation.startTranslationY = view.getTranslationY();
		}
		animation.start();
	}

	/**
	 * 调整大小结束：把新的尺寸写回对应的数据项并刷新布局。
	 */
	public final void animateSettle(View view, int startY, int endY) {
		if (view == null || listener == null) return;
		ImageScreen host = (ImageScreen) listener;
		List < CardItem > models = host.items;
		int childCount = host.container.getChildCount();
		// idx counts back from the last child, so a header at child 0 does not shift the item
		// index. Example: five children with a header and four items, with the view at child 3,
		// give idx -2 and item 2.
		int idx = host.container.indexOfChild(view) - childCount;
		CardItem item = models.get(models.size() + idx);
		// Heights set by a drag are at least 40 px, because targetY is clamped that far from the
		// opposite edge.
		item.fixedHeight = endY - startY; // 记录起止坐标之差
		item.setChanged(false);
		host.markDirty();
		// The snapshot lets the neighbours animate to positions shifted by the new height.
		snapshotChildTops();
	}
}
