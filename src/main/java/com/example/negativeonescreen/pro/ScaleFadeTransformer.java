package com.example.negativeonescreen.pro;

import android.view.View;

public class ScaleFadeTransformer implements Animation {

	@Override
	public void transformPage(View view, float position) {
		// Only the page entering from the right is changed. At position 0.5 it is scaled to 0.75
		// and half faded, pivoting on its right edge.
		if (position < 0F || position >= 1F) {
			// This page is off-screen to the right, or on the left where it moves as it is.
			view.setTranslationX(0F);
			view.setAlpha(1F);
			view.setScaleX(1F);
			view.setScaleY(1F);
		} else if (position >= 0F) {
			view.setPivotX(view.getWidth());
			view.setPivotY(view.getHeight() / 2);
			view.setTranslationX(-view.getWidth() * position);
			view.setAlpha(1f - position);

			view.setScaleX(0.5f * (2.0f - position));
			view.setScaleY(view.getScaleX());
		}
	}
}
