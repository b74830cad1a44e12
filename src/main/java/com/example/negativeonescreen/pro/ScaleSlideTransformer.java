/*
 * Squeezes pages horizontally toward their outer edge while cancelling the slide. Left pages pivot
 * on their left edge with scale 1 + position, so -0.25 gives 0.75, and right pages pivot on their
 * right edge. Values at or beyond ±1 reset translation and scale.
 */
package com.example.negativeonescreen.pro;

import android.view.View;

public class ScaleSlideTransformer implements Animation {

    @Override
    public void transformPage(View view, float position) {
        if (position <= -1F || position >= 1F) {
			view.setTranslationX(0F);
			view.setScaleX(1F);
        } else {
			view.setTranslationX(-view.getWidth() * position);

			if (position <= 0f) {
				view.setPivotX(0f);
				view.setScaleX(1 + position);
			} else {
				view.setPivotX(view.getWidth());
				view.setScaleX(1 - position);
			}
        }
    }
}
