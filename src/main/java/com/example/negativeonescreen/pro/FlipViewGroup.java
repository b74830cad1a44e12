/*
 * A two-child container that switches between its children with a 3D camera rotation or a slide,
 * driven by an animator whose value is stored in progress and read by drawChild. When the
 * animation ends, if it is not paused and has a listener, it starts the incoming child's scroll.
 * It then resets the outgoing child and loads the listener card's next image into it before
 * swapping currentIndex. All touches are intercepted here, and a short tap opens the target stored
 * in the visible child's tag. Children are stacked at full size, and the height falls back to 150
 * dp.
 */
package com.example.negativeonescreen.pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.example.xf.negativeonescreen.pro.service.MainService;

public class FlipViewGroup extends ViewGroup {
    // 1, 2: 3D rotation around the Y / X axis; 3, 4: horizontal / vertical slide
    public int direction = 1,
            currentIndex, nextIndex;
    /**
     * Runs from 0 to 1 during a flip and is reset to 0 at its end.
     */
    public float progress;
    public Camera camera = new Camera();
    public Matrix matrix = new Matrix();
    public ValueAnimator animator;
    public boolean paused;

    public FlipViewGroup(Context context) {
        super(context);
        // The flip lasts 1000 ms and starts after a 1000 ms delay.
        animator = ValueAnimator.ofFloat(0).setDuration(1000);
        animator.setStartDelay(1000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!paused && listener != null) {
                    // This is the other child, the one that has just come into view.
                    View newView = getChildAt((currentIndex + 1) % 2);
                    ((ScrollingWallpaperView) newView).startScroll();
                    ImagePagerScreen card = (ImagePagerScreen) listener;
                    View currentView = getChildAt(currentIndex);
                    // The outgoing child is scrolled back to the top and given the next image, so
                    // it is ready for the following flip.
                    currentView.scrollTo(0, 0);
                    // advance to the card's next image
                    if (card.imagePaths != null && card.imagePaths.size() > 0) {
                        // lastIndex wraps. With 3 images it goes 0, 1, 2, 0.
                        card.lastIndex = (card.lastIndex + 1) % card.imagePaths.size();
                        IconLoader.getInstance().loadIcon((ScrollingWallpaperView) currentView, card.imagePaths.get(card.lastIndex), null);
                    }
                }
                currentIndex = (currentIndex + 1) % 2;
                // After a flip, both indexes point at the child now showing, and progress 0 draws
                // it untransformed.
                nextIndex = currentIndex;
                progress = 0;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                // Redraws on each frame so drawChild picks up the new progress.
                invalidate();
            }
        });
        // This view and its two empty send overrides keep it out of accessibility events.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public interface FlipListener {
        void onFlipStart();

        void onFlipEnd();

        boolean isFlipEnabled();
    }

    public FlipListener listener;

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        canvas.save();
        int flipType = 0;
        // The child at nextIndex gets the transform for direction, which is the identity at
        // progress 0 and moves the child out by progress 1. The other child gets the negated type,
        // which starts off-screen or turned 90 degrees and is the identity at progress 1. For
        // example, with direction 3 at progress 1, one child sits shifted left by its width and
        // the other at 0.
        if (indexOfChild(child) == nextIndex) {
            flipType = direction;
        } else {
            flipType = -direction;
        }
        // The camera state is saved and restored around each child, so one child's rotation does
        // not carry over to the next.
        camera.save();
        switch (flipType) {
            case -3:
                // The slide cases build the matrix directly, so they reset it instead of taking it
                // from the camera.
                matrix.reset();
                matrix.postTranslate(child.getWidth() * (1 - progress), 0);
                break;
            case -4:
                matrix.reset();
                matrix.postTranslate(0, child.getHeight() * (1 - progress));
                break;
            case -2:
                camera.rotateX(-90 * (1 - progress));
                camera.getMatrix(matrix);
                // The translations move the pivot to the top or bottom edge for X rotations, or a
                // side edge for Y rotations, then shift the child by its size times (1 - progress)
                // or progress.
                matrix.preTranslate(-getWidth() / 2, 0);
                matrix.postTranslate(getWidth() / 2f, getHeight() * (1 - progress));
                break;
            case -1:
                camera.rotateY(90 * (1 - progress));
                camera.getMatrix(matrix);
                matrix.preTranslate(0, -child.getHeight() / 2);
                matrix.postTranslate(child.getWidth() * (1 - progress), child.getHeight() / 2);
                break;
            case 1:
                camera.rotateY(-90 * progress);
                camera.getMatrix(matrix);
                matrix.preTranslate(-child.getWidth(), -child.getHeight() / 2);
                matrix.postTranslate(child.getWidth() * (1 - progress), child.getHeight() / 2);
                break;
            case 2:
                camera.rotateX(90 * progress);
                camera.getMatrix(matrix);
                matrix.preTranslate(-getWidth() / 2, -getHeight());
                matrix.postTranslate(getWidth() / 2, getHeight() * (1 - progress));
                break;
            case 3:
                matrix.reset();
                matrix.postTranslate(-child.getWidth() * progress, 0);
                break;
            case 4:
                matrix.reset();
                matrix.postTranslate(0, -child.getHeight() * progress);
                break;
        }
        camera.restore();
        // The canvas save and restore keep this child's matrix from affecting the other child.
        canvas.concat(matrix);
        super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every touch here, so the children never receive touch events.
        return true;
    }

    public float touchDownX, touchDownY;
    public long touchDownTime;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            touchDownTime = System.currentTimeMillis();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A tap means under 500 ms between down and up and under 30 px of movement on each
            // axis.
            if (System.currentTimeMillis() - touchDownTime < 500 && Math.abs(event.getX() - touchDownX) < 30 && Math.abs(event.getY() - touchDownY) < 30) {
                if (listener != null) {
                    // a tap opens the target stored in the current child's tag
                    View currentView = getChildAt(currentIndex);
                    // The tag is cast to String, so it has to be a string or null.
                    String tag = (String) currentView.getTag();
                    if (!TextUtils.isEmpty(tag)) {
                        if (DensityUtil.tryStartIntent(currentView, DensityUtil.createViewIntent(tag, "*/*"), false)) {
                            // When the intent starts, the trigger view is hidden. Otherwise a
                            // "can't open" toast is shown.
                            MainService.instance.hideTriggerView();
                        } else {
                            ToastHelper.getInstance().show(R.string.cant_open);
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            // Every child is laid out at the top-left with its full measured size, so the children
            // overlap.
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int w, int h) {
        int width = MeasureSpec.getSize(w);
        int height = MeasureSpec.getSize(h);
        // Unless the parent fixes the height exactly, the height defaults to 150 dp.
        if (MeasureSpec.getMode(h) != MeasureSpec.EXACTLY) {
            height = (int) DensityUtil.dpToPx(150);
        }
        w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // Both children are measured exactly at the container's size.
            getChildAt(i).measure(w, h);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The camera's z position scales with the view's larger side relative to the screen's
        // smaller side. For example, density 3, a 1080x450 view and a 1080 px narrow screen side
        // give 3 * -12 * 1080 / 1080 = -36.
        camera.setLocation(0, 0, dm.density * -12 * Math.max(w, h) / Math.min(dm.widthPixels, dm.heightPixels));
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {

    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {

    }
}
