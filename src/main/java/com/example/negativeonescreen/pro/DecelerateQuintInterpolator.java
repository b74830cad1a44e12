/*
 * Returns (t - 1)^5 + 1, a fast-start curve: 0 maps to 0, 0.5 to 0.96875 and 1 to 1.
 */
package com.example.negativeonescreen.pro;

import android.view.animation.Interpolator;

public class DecelerateQuintInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		input--;
		return input * input * input * input * input + 1;
	}
}
