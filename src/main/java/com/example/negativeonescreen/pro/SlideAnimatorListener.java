package com.example.negativeonescreen.pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// Drops the raised anchor back when the slide ends
public class SlideAnimatorListener extends AnimatorListenerAdapter {
    public final ChildSlider slider;

    public SlideAnimatorListener(ChildSlider slider) {
        this.slider = slider;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        slider.anchorView.setElevation(0f);
    }
}
