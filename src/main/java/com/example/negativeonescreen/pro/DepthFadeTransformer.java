/*
 * Fades out the page on the left and slides the page on the right diagonally by its own size. Both
 * are reset at or beyond ±1.
 */
package com.example.negativeonescreen.pro;

import android.view.View;

public class DepthFadeTransformer implements Animation {

	@Override
	public void transformPage(View view, float position) {
		if (position <= -1F || position >= 1F) {
			view.setAlpha(1f);
			view.setTranslationX(0F);
			view.setTranslationY(0F);
		} else if (position < 0F) {
			// A position of -0.25 gives alpha 0.75.
			view.setAlpha(1f + position);
		} else {
			// A position of 0.5 on a 1080 by 1920 view shifts it by -540 in X and -960 in Y.
			view.setTranslationX(-view.getWidth() * position);
			view.setTranslationY(-view.getHeight() * position);
		}
	}
}
