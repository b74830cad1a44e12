package com.example.negativeonescreen.pro;

import android.animation.TimeInterpolator;

/**
 * Eases in and out along an arctangent curve, scaled to run from 0 to 1.
 */
public class ArctanInterpolator implements TimeInterpolator {
    public static final double STEEPNESS = 5;

    @Override
    public float getInterpolation(float input) {
        return (float) ((Math.atan(STEEPNESS * (2 * input - 1)) / Math.atan(STEEPNESS) + 1) / 2);
    }
}
