/*
 * Lazily builds an animator through the subclass's createAnimator and reuses it on later starts,
 * ending any run in progress before restarting; startAnimation returns this so calls can chain.
 */
package com.example.negativeonescreen.pro;

import android.animation.ValueAnimator;
import android.view.View;

// Runs a lazily created animator on a target view.
public abstract class AnimatedViewHelper<T extends View> {
	public T targetView;
	public ValueAnimator animator;

	public AnimatedViewHelper<T> startAnimation() {
		if (targetView == null) return this;
		if (animator == null)
			animator = createAnimator();
		if (animator != null) {
			// Ending first jumps a running animation to its end values, so the restart begins from
			// the start.
			endAnimation();
			animator.start();
		}
		return this;
	}

	public void endAnimation() {
		if (animator != null && animator.isRunning())
			animator.end();
	}

	public abstract ValueAnimator createAnimator();
}
