/*
 * Runs a horizontal pager in an overlay window. Position 0 is an empty, hidden slot, and children
 * 1..n sit side by side at (i+1)·width·direction. Drags scroll the view directly, and a release
 * picks a target page that a Scroller animates through computeScroll. Every scroll step goes
 * through scrollTo, which darkens the background and runs the page transformer. When an animation
 * ends on page 0 the view hides itself and pauses the listener's pages; ending on any other page
 * resumes that page's cards. A scroll to page 1 requested before the first layout is deferred
 * until onLayout. A two-finger pinch, handled in dispatchTouchEvent, cancels child touches and
 * opens the page overview or leaves edit mode.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Scroller;

import com.example.xf.negativeonescreen.pro.service.MainService;

import java.util.List;

public class NegativeScreenLayout extends ViewGroup implements OnValueListener {
    /**
     * Serves as the velocity unit (pixels per second), as the duration scale, and, divided by 20,
     * as the 50-pixel pinch threshold.
     */
    private static final float VELOCITY_UNIT = 1000.0F;
    /**
     * Past the last page a drag moves the view only a quarter of the finger distance.
     */
    private static final float WALL = 4.0F;
    /**
     * FLAG_LAYOUT is set once onLayout has positioned the children. FLAG_DEFERRED records a scroll
     * to page 1 requested before that.
     */
    private static final int FLAG_LAYOUT = 0x1;
    private static final int FLAG_DEFERRED = 0x2;
    /**
     * Sign applied to every page offset: -1 places pages at negative x, 1 at positive x.
     * onValueChanged replaces it.
     */
    public int direction = -1;
    public WindowManager.LayoutParams layoutParams;
    public int pageFlags;
    public PageChangeListener pageListener;
    public Animation pageTransformer;
    public float lastTouchX;
    /**
     * Set only on ACTION_DOWN; interception compares the current vertical movement against it.
     */
    public float lastTouchY;
    public int touchSlop;
    public int minFlingVelocity;
    public int maxFlingVelocity;
    public boolean pinching;
    /**
     * Holds the finger distance at the pinch start, then that distance minus the distance at
     * pointer-up; a positive result means the fingers moved together.
     */
    public double pinchDistance;
    public WindowManager windowManager;
    public Scroller scroller;
    public VelocityTracker velocityTracker;
    /**
     * Read without null checks in onMeasure, attachToWindow and scrollToPageAnimated, so it must
     * be assigned before any of them runs.
     */
    public ViewState config;

    /**
     * Carries no methods; the code casts the listener to MainService to reach its pages and
     * trigger view.
     */
    public interface PageChangeListener {
    }

    public void attachToWindow(int type) {
        Point point;

        // Window height defaults to MATCH_PARENT; the width is already MATCH_PARENT from the
        // constructor.
        layoutParams.type = type;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.START;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        } else if (this.config.coverStatusBar) {
            point = new Point();
            this.windowManager.getDefaultDisplay().getRealSize(point);
            layoutParams.height = point.y;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        // The window is added hidden; the view also hides itself whenever it settles on page 0.
        this.setVisibility(View.GONE);
        try {
            if (!this.isAttachedToWindow()) {
                this.windowManager.addView(this, this.layoutParams);
            } else {
                this.windowManager.updateViewLayout(this, this.layoutParams);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent evt) {
        // Back while the last animated target was not page 0 closes the pager. Returning false
        // leaves the key event unconsumed.
        if ((evt.getKeyCode() == KeyEvent.KEYCODE_BACK) && this.isScrolling()) {
            this.snapToNearestPage();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While an animation toward page 0 (closing) is running, all touches are ignored.
        if ((this.scroller.getFinalX() == 0) && !this.scroller.isFinished()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (this.pinching) {
                    PageChangeListener listener;
                    double distance;

                    this.pinching = false;
                    listener = this.pageListener;
                    if (listener != null) {
                        distance = this.pinchDistance;
                        // With the 50-pixel threshold, fingers that moved together open the page
                        // overview, and fingers that moved apart leave editing on the current
                        // page. Moves within ±50 pixels do nothing.
                        if (distance > NegativeScreenLayout.VELOCITY_UNIT / 20) {
                            // Fingers moved together: show the page overview
                            MainService service = (MainService) listener;
                            new PageOverviewDialog(service).show(service.triggerView, Gravity.CENTER);
                        } else if (distance < -NegativeScreenLayout.VELOCITY_UNIT / 20) {
                            // Fingers moved apart: leave editing on the current page
                            MainService service = (MainService) listener;
                            if (service.pages != null) {
                                // Page numbers count the empty slot 0, so page 2 maps to list
                                // index 1.
                                int index = service.triggerView.getCurrentPage() - 1;
                                if (index >= 0 && index < service.pages.size()) {
                                    BaseCardPager<?> page = service.pages.get(index);
                                    if (page.isEditing()) {
                                        page.container.setEditingCard(null);
                                        DensityUtil.saveLayout();
                                        ToastHelper.getInstance().show(R.string.exit_edit_mode);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // When a second finger lands, the starting distance is recorded and children get a
                // CANCEL so they drop the gesture. The event's own action is overwritten before it
                // is passed down.
                if (!this.pinching && (event.getPointerCount() == 2)) {
                    this.pinching = true;
                    this.pinchDistance = Math.sqrt(
                        Math.pow(event.getX(0) - event.getX(1), 2) +
                        Math.pow(event.getY(0) - event.getY(1), 2)
                    );
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (this.pinching) {
                    // At pointer-up the event still includes the lifting finger, so pointers 0 and
                    // 1 give the final distance.
                    this.pinchDistance -= Math.sqrt(
                        Math.pow(event.getX(0) - event.getX(1), 2) +
                        Math.pow(event.getY(0) - event.getY(1), 2)
                    );
                }
        }
        // While a pinch is active every event is consumed here and never reaches children.
        return this.pinching || super.dispatchTouchEvent(event);
    }

    public void snapToNearestPage() {
        View left;
        View right;
        int offset;
        int position = this.getCurrentPage();
        // Past page 1, the first child and the current child swap horizontal positions and the
        // view jumps to page 1, which now shows the current child. The closing animation is
        // therefore always one page long. For example, from page 3 the third child moves into slot
        // 1.
        if (position > 1) {
            left = this.getChildAt(0);
            right = this.getChildAt(position - 1);
            offset = right.getLeft() - left.getLeft();
            left.offsetLeftAndRight(offset);
            right.offsetLeftAndRight(-offset);
            this.scrollToPageAnimated(1, false, 0);
        }
        this.scrollToPageAnimated(0, true, 0);
    }

    // ------------------
    // Touch Event Handling
    // ------------------
    @Override
    @SuppressWarnings("deprecation")
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (super.onInterceptTouchEvent(event)) {
            return true;
        }
        // Unmasked actions are used, so pointer-down and pointer-up fall through to return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN:
                // DOWN, UP and CANCEL also reach onTouchEvent. This records the touch start and
                // settles the pager on release even when a child handles the gesture, and
                // returning false still lets the child receive the event.
                this.onTouchEvent(event);
                return false;

            case MotionEvent.ACTION_MOVE:
                float diffX = Math.abs(event.getX() - this.lastTouchX);
                // Interception needs horizontal movement beyond the touch slop that also exceeds
                // vertical movement. With a slop of 16, dx 20 and dy 30 stay with the child.
                if ((diffX <= this.touchSlop) || (diffX <= Math.abs(event.getY() - this.lastTouchY))) {
                    return false;
                }
                // Restarting from here keeps the first drag step from jumping by the slop
                // distance.
                this.lastTouchX = event.getX();
                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                }
                this.velocityTracker.addMovement(event);
                return true;
        }
        return false;
    }

    public final void scrollToPageAnimated(int destination, boolean animate, int velocity) {
        int duration;
        int pageWidth;
        int dX;

        // Targets are clamped to 0..childCount and converted to a scroll offset. With width 1080
        // and direction -1, page 2 becomes -2160.
        if (destination < 0) {
            destination = 0;
        } else if (destination > this.getChildCount()) {
            destination = this.getChildCount();
        }
        destination = destination * this.getWidth() * this.direction;
        // Already resting at page 0 with page 0 requested: nothing moves and the view hides.
        if ((destination == 0) && (destination == this.getScrollX())) {
            this.setVisibility(View.GONE);
        } else if (animate) {
            dX = destination - this.getScrollX();
            if (dX == 0) {
                return;
            }

            pageWidth = this.getWidth();
            // The distance ratio is capped at one page. A ratio of 0.5 gives sin(0) = 0, so the
            // eased distance is exactly half a page.
            float distanceRatio = Math.min(1.0F, Math.abs(dX) * 1.0F / pageWidth);
            float halfWidth = pageWidth / 2;
            // Eased distance: half a page plus a sine-shaped share of the remaining half
            float distance = (float) Math.sin((distanceRatio - 0.5F) * 0.47123894F) * halfWidth + halfWidth;

            // Calculate the duration
            velocity = Math.abs(velocity);
            // A velocity of 0 uses the configured duration. Otherwise duration =
            // round(1000·distance/velocity)·4, capped at scrollDuration; distance 540 at 2700 px/s
            // gives 800 ms.
            if (velocity == 0) {
                duration = this.config.scrollDuration;
            } else {
                duration = Math.min(
                    Math.round(
                        NegativeScreenLayout.VELOCITY_UNIT * Math.abs(distance / velocity)
                    ) * 4,
                    this.config.scrollDuration
                );
            }
            // The Scroller holds the animation, and the invalidate triggers computeScroll to
            // advance it frame by frame.
            this.scroller.startScroll(this.getScrollX(), 0, dX, 0, duration);
            this.postInvalidate();
        } else {
            // An immediate jump still goes through scrollTo, so the mask and transforms update.
            this.scrollTo(destination, 0);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean onTouchEvent(MotionEvent event) {
        int destination = 0;
        float diffX;

        // The tracker may already exist because onInterceptTouchEvent creates it on the move that
        // starts interception.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchX = event.getX();
                this.lastTouchY = event.getY();
                // Any running page animation stops, so a new drag takes over from the current
                // position.
                this.scroller.abortAnimation();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Before the first layout, widths are not known, so the release only marks a
                // deferred scroll that onLayout turns into a scroll to page 1.
                if ((this.pageFlags & NegativeScreenLayout.FLAG_LAYOUT) == 0) {
                    this.pageFlags |= NegativeScreenLayout.FLAG_DEFERRED;

                } else {
                    this.velocityTracker.computeCurrentVelocity(
                        (int) NegativeScreenLayout.VELOCITY_UNIT,
                        this.maxFlingVelocity
                    );
                    // Velocity is in pixels per second, capped at the maximum fling velocity and
                    // truncated to an integer.
                    diffX = (int) this.velocityTracker.getXVelocity();

                    if ((Math.abs(diffX) > this.minFlingVelocity)) {
                        // A fast fling moves one page from the current one. With direction -1, a
                        // rightward velocity of +1500 gives a negative product and so moves
                        // forward one page.
                        destination = this.getCurrentPage() + ((diffX * this.direction < 0) ? 1 : -1);
                    } else if (this.scroller.getFinalX() == 0) {
                        destination = 1;
                        diffX = 0;
                    } else {
                        destination = this.getCurrentPage();
                    }
                    this.scrollToPageAnimated(destination, true, (int) diffX);
                }

                // The tracker is released after every gesture and obtained again on the next one.
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                final float deltaX = this.lastTouchX - x;
                // The proposed scroll is measured along the page direction. Below 0 it clamps to
                // page 0, up to childCount pages it follows the finger, and beyond that a 40-pixel
                // delta moves only 10.
                diffX = (this.getScrollX() + deltaX) * this.direction;
                if (diffX < 0) {
                    this.setScrollX(0);
                } else if (diffX <= this.getChildCount() * this.getWidth()) {
                    this.scrollBy((int) deltaX, 0);
                } else {
                    this.scrollBy(
                        (int) (deltaX / NegativeScreenLayout.WALL),
                        0
                    );
                }
                this.lastTouchX = x;
                return true;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    // ------------------
    // Page Manipulation
    // ------------------
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);

        // Converts the scroll to pages: x = -1620, width 1080 and direction -1 give 1.5.
        final float position = (float) x * this.direction / this.getWidth();
        final int childCount = this.getChildCount();
        final float value;

        if (position > childCount) {
            // Past the last page the factor is always at least 1, so the full mask applies.
            value = Math.min(1.0F, position - childCount + 1) * this.config.maskAlpha;
            this.setBackgroundColor((int) value << 24);

        } else if (position >= 0) {
            // Between page 0 and page 1 the mask rises linearly (position 0.5 gives half of
            // maskAlpha), and it stays full from page 1 on. The value fills only the alpha byte,
            // so the mask is black. Negative positions leave the background unchanged.
            value = Math.min(1.0F, position) * this.config.maskAlpha;
            this.setBackgroundColor((int) value << 24);
        }

        if (this.pageTransformer != null) {
            for (int i = childCount - 1; i >= 0; --i) {
                View page = this.getChildAt(i);
                // Each child's position is its page offset from the viewport: 0 when on screen and
                // 1 one page before it. For example, child 0 reads 1 while the pager rests at page
                // 0.
                this.pageTransformer.transformPage(
                    page,
                    1.0F * (page.getLeft() - x) * this.direction / this.getWidth());
            }
        }
    }

    public boolean isScrolling() {
        // True whenever the last started animation targeted any page other than 0, including after
        // it has finished.
        return this.scroller.getFinalX() != 0;
    }

    @Override
    public void computeScroll() {
        int page;
        // Each frame applies the Scroller's current x and requests another frame until the
        // animation ends.
        if (this.scroller.computeScrollOffset()) {
            this.scrollTo(this.scroller.getCurrX(), 0);
            if (!this.scroller.isFinished()) {
                this.postInvalidateOnAnimation();
            } else {
                page = this.getCurrentPage();
                // Settling on page 0 hides the view, clears the listener's current page, pauses
                // every page, and queues a ConfigLoader on the shared executor if the listener
                // marked its pages dirty.
                if (page == 0) {
                    this.setVisibility(View.GONE);
                }
                PageChangeListener listener = this.pageListener;
                if (listener != null) {
                    MainService service = (MainService) listener;
                    if (page == 0) {
                        service.currentPage = -1;
                        List pages = service.pages;
                        if (pages != null) {
                            for (int i = pages.size() - 1; i >= 0; --i) {
                                service.pages.get(i).pauseItems();
                            }
                        }
                        if (service.dirty) {
                            service.dirty = false;
                            ConfigLoader task = new ConfigLoader();
                            task.screens = service.pages;
                            task.mode = 2;
                            TaskExecutor.getInstance().executor.execute(task);
                        }
                    } else {
                        List pages = service.pages;
                        // Settling on a new non-zero page records it and resumes each card of that
                        // page; the range check keeps the page-1 index inside the list.
                        if (pages != null && service.currentPage != page) {
                            service.currentPage = page;
                            if (page > 0 && page <= pages.size()) {
                                BaseCardPager<?> current = service.pages.get(service.currentPage - 1);
                                List cards = current.items;
                                if (cards != null) {
                                    for (int i = cards.size() - 1; i >= 0; --i) {
                                        current.items.get(i).onResume();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // When a child forbids interception, the current drag's tracker is dropped and the pager
        // animates to the nearest page.
        if (disallowIntercept) {
            if (this.velocityTracker != null) {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }
            this.scrollToPage(this.getCurrentPage());
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void scrollToPage(int page) {
        this.scrollToPageAnimated(page, true, 0);
    }

    public int getCurrentPage() {
        // Rounds to the nearest page: scrollX -1700, direction -1 and width 1080 give (1700 + 540)
        // / 1080 = 2.
        return (this.getScrollX() * this.direction + this.getWidth() / 2) / (this.getWidth());
    }

    public void applyTransforms() {
        // Every child is given position 1, which for the transformers in this package resets the
        // page.
        if (this.pageTransformer != null) {
            for (int i = this.getChildCount() - 1; i >= 0; --i) {
                this.pageTransformer.transformPage(this.getChildAt(i), 1.0F);
            }
        }
    }
    public void deferPageScroll() {
        // Uses the same deferral as a release before layout: without a layout, page 1 has no
        // offset yet.
        if ((this.pageFlags & NegativeScreenLayout.FLAG_LAYOUT) == 0) {
            this.pageFlags |= NegativeScreenLayout.FLAG_DEFERRED;

        } else {
            // Scroll to the first page
            this.scrollToPage(1);
        }
    }


    // ------------------
    // Accessibility
    // ------------------
    @Override
    public void sendAccessibilityEvent(int eventType) {
    }

    /**
     * Both accessibility send methods are empty, so this view emits no accessibility events, in
     * line with IMPORTANT_FOR_ACCESSIBILITY_NO set in the constructor.
     */
    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
    }

    // ------------------
    // Initialization
    // ------------------
    @SuppressWarnings("deprecation")
    public NegativeScreenLayout(Context context) {
        super(context);

        this.setFocusable(true);
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        // The decelerating interpolator shapes every animated page change started through
        // scrollToPageAnimated.
        this.scroller = new Scroller(context, new DecelerateQuintInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        final float density = context.getResources().getDisplayMetrics().density;

        // Specifies the minimum amount of movement required for an event to be considered inter-page scrolling
        this.touchSlop = configuration.getScaledPagingTouchSlop();
        // The minimum fling speed is 400 density-independent pixels per second converted to
        // pixels.
        this.minFlingVelocity = (int) (density * 400.0F);
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Point point;
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Measure to fullscreen
        if (this.config.coverStatusBar && (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)) {
            point = new Point();
            this.windowManager.getDefaultDisplay().getRealSize(point);
            height = point.y;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            height
        );
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Set Layout Flag for deference
        this.pageFlags |= NegativeScreenLayout.FLAG_LAYOUT;
        final int width = this.getWidth();
        final int height = this.getHeight();
        int currentLeft;
        // Layout each childViews horizontally
        for (int i = this.getChildCount() - 1; i >= 0; --i) {
            // Child i sits one page further out than its index, leaving slot 0 empty. With width
            // 1080 and direction -1, child 0 spans -1080..0.
            currentLeft = width * (i + 1) * this.direction;
            this.getChildAt(i).layout(
                currentLeft,
                0,
                currentLeft + width,
                height
            );
        }

        // A scroll requested before layout is performed now, exactly once.
        if ((this.pageFlags & NegativeScreenLayout.FLAG_DEFERRED) != 0) {
            this.pageFlags &= ~NegativeScreenLayout.FLAG_DEFERRED;
            this.scrollToPage(1);
        }
    }

    @Override
    public void onValueChanged(int value) {
        // Replaces the page direction and forwards the value to every child that implements the
        // same listener.
        this.direction = value;
        // Pass the value on to children that listen for it
        View child;
        for (int i = this.getChildCount() - 1; i >= 0; --i) {
            child = this.getChildAt(i);
            if (child instanceof OnValueListener)
                ((OnValueListener) child).onValueChanged(value);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change while the pager is open closes it through the one-page snap
        // animation.
        if (this.getCurrentPage() > 0) {
            this.snapToNearestPage();
        }
    }
}
