/*
 * Uses the same inner-edge hinge as the left flip but rotates 90 degrees per unit of position. A
 * page at 0.5 pivots on its left edge at 45 degrees.
 */
package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * Transformer for flip right transition (Horizontal).
 */
public class FlipRightTransformer implements Animation {

    public float cameraDistance = 0;

    @Override
    public void transformPage(View view, float position) {
        // Off-screen pages only have their rotation cleared.
        if (position <= -1F || position >= 1F) {
            // This page is way off-screen to the left or right.
	        view.setRotationY(0);
        } else {
            view.setPivotX(position < 0f ? view.getWidth() : 0f);
            view.setPivotY(view.getHeight() / 2);

            // The distance is computed once per transformer, e.g. 16000 × 2.5 = 40000 at density
            // 2.5. It is pushed only to a view whose camera distance differs.
            if (cameraDistance == 0) {
                cameraDistance = 16000f * view.getResources().getDisplayMetrics().density;
            }

            if (view.getCameraDistance() != cameraDistance) {
                view.setCameraDistance(cameraDistance);
            }

            view.setRotationY(90f * position);
        }
    }
}
