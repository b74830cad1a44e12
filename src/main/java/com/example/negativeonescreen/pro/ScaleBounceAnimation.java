package com.example.negativeonescreen.pro;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

// Scales a newly added card up from half size with a small overshoot.
public class ScaleBounceAnimation extends AnimatedViewHelper<View> implements ValueAnimator.AnimatorUpdateListener {

	@Override
	public ValueAnimator createAnimator() {
		ValueAnimator animator = ValueAnimator.ofFloat(0.5f, 1f);
		animator.setDuration(400);
		animator.setInterpolator(new OvershootInterpolator());
		animator.addUpdateListener(this);
		return animator;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float scale = (Float) animation.getAnimatedValue();
		targetView.setScaleX(scale);
		targetView.setScaleY(scale);
	}
}
