/*
 * Rotates a page about its bottom centre by 90° times its position when strictly between -1 and 1
 * (0.5 gives 45°), and clears rotation otherwise.
 */
package com.example.negativeonescreen.pro;

import android.view.View;

public class RotateTransformer implements Animation {

    @Override
    public void transformPage(View page, float position) {
        float rotation = 0;
        if (!(position <= -1 || position >= 1)) {
            page.setPivotX(page.getWidth() / 2);
            page.setPivotY(page.getHeight());
            rotation = 90f * position;
        }
        page.setRotation(rotation);
    }
}
