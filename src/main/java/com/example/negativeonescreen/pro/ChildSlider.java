/*
 * Animates the children of a container: one anchor child moves up by its own height while the
 * children on one side of it slide sideways by the anchor's width. startAnimation ends any running
 * animation and collects the children whose left edge lies past the anchor's in the direction
 * given by sign. If that side is empty, it flips sign and collects the other side. The animator
 * from createAnimator then drives both translations together over 500 ms.
 */
package com.example.negativeonescreen.pro;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ChildSlider extends AnimatedViewHelper<ViewGroup> {

    /**
     * Rebuilt on each startAnimation call; every child in it gets the same horizontal offset on
     * each frame.
     */
    public List<View> slidingViews;

    public View anchorView;

    /**
     * A child is collected when its left times sign exceeds the anchor's left times sign, so the
     * sign of this value picks the side; it stays negated after a fallback.
     */
    public int sign;
    public int scale;

    public Listener listener;

    public interface Listener {
    }

    @Override
    public ValueAnimator createAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0);
        valueAnimator.setDuration(500L);
        valueAnimator.setInterpolator(new ExponentialEaseOutInterpolator());
        valueAnimator.addListener(new SlideAnimatorListener(this));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Example: at fraction 0.5 with an anchor 200 px tall, the anchor sits at
                // translationY -100.
                anchorView.setTranslationY(valueAnimator.getAnimatedFraction() * (-anchorView.getHeight()));
                // Example: fraction 0.5, anchor width 300, sign 1, scale 1 gives translationX -150
                // for every sliding view.
                translateViews(ChildSlider.this, valueAnimator.getAnimatedFraction() * (-anchorView.getWidth()) * sign * scale);
            }
        });
        return valueAnimator;
    }

    public static void translateViews(ChildSlider childSlider, float x) {
        for (int i = childSlider.slidingViews.size() - 1; i >= 0; --i) {
            childSlider.slidingViews.get(i).setTranslationX(x);
        }
    }

    @Override
    public AnimatedViewHelper<ViewGroup> startAnimation() {
        endAnimation();
        slidingViews = new ArrayList<>();
        if (targetView != null) {
            collectSlidingViews();
            if (slidingViews.size() == 0) {
                // No children lie on the first side, so the other side of the anchor is used
                // instead.
                sign = -sign;
                collectSlidingViews();
            }
            // Raises the anchor so it draws above the siblings that slide under it.
            anchorView.setElevation(50f);
        }
        super.startAnimation();
        return this;
    }

    /**
     * collect slidingViews to move
     */
    public final void collectSlidingViews() {
        for (int i = targetView.getChildCount() - 1; i >= 0; --i) {
            View childView = targetView.getChildAt(i);
            // Example: with sign -1 the test becomes left < anchor left, so only children left of
            // the anchor are taken.
            if (childView != anchorView && childView.getLeft() * sign > anchorView.getLeft() * sign) {
                slidingViews.add(childView);
            }
        }
    }
}
