/*
 * Ease-out curve 1 − 2^(−10t).
 */
package com.example.negativeonescreen.pro;

import android.animation.TimeInterpolator;

// Fast start, exponential slow-down
public class ExponentialEaseOutInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        // At t = 1 the formula gives about 0.999, so the end is pinned to exactly 1.
        return input >= 1f ? 1f : (float) (1 - Math.pow(2, -10 * input));
    }
}
