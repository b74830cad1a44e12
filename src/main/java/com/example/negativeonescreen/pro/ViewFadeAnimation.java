package com.example.negativeonescreen.pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

// Pooled tween: status runs 0 -> 1; the callback moves targetView back from its start offsets
// (startTranslationX, startTranslationY) and takes the animation back when it ends.
public class ViewFadeAnimation implements ValueAnimator.AnimatorUpdateListener {
	public View targetView;
	public float status;
	public float startTranslationX;
	public float startTranslationY;
	public Callback callback;
	public ValueAnimator animator;

	public interface Callback {
		void onRecycle(ViewFadeAnimation animation);

		void onStatusChanged(ViewFadeAnimation animation);
	}

	public void reset() {
		status = 0;
	}

	public void start() {
		if (animator == null) {
			animator = ValueAnimator.ofFloat(0, 1);
			animator.setDuration(200);
			animator.addUpdateListener(this);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					targetView = null;
					if (callback != null) callback.onRecycle(ViewFadeAnimation.this);
				}
			});
		}
		animator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		status = animation.getAnimatedFraction();
		if (callback != null) callback.onStatusChanged(this);
	}
}
