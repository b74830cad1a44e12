/*
 * Scales pages about their center toward half size as they move away. The scale is 0.5 * (2 -
 * |position|), so ±0.5 gives 0.75, and Y follows X. At or beyond ±1, scale and Y rotation are
 * reset.
 */
package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * Transformer for Zoom out transition (Horizontal)
 */
public class ZoomOutTransformer implements Animation {

    @Override
    public void transformPage(View view, float position) {
        if (position <= -1F || position >= 1F) {
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setRotationY(0);
        } else {
	        view.setPivotX(view.getWidth() / 2);
	        view.setPivotY(view.getHeight() / 2);

            if (position <= 0f) {
                view.setScaleX(0.5f * (2 + position));
            } else {
                view.setScaleX(0.5f * (2 - position));
            }

            view.setScaleY(view.getScaleX());
        }
    }
}
