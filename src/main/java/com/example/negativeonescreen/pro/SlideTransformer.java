/*
 * Lets a page between 0 and 1 stay in place horizontally while sliding down by its position times
 * its height. Pages between -1 and 0 only fade, and pages at or beyond ±1 are reset.
 */
package com.example.negativeonescreen.pro;

import android.view.View;

public class SlideTransformer implements Animation {

    @Override
    public void transformPage(View page, float position) {
        float tX = 0;
        float tY = 0;
        if (position <= -1 || position >= 1) {
            page.setAlpha(1);
            page.setTranslationX(0);
        } else {
            if (position < 0) {
                // At -0.25 alpha becomes 0.75, and the early return leaves both translations
                // untouched.
                page.setAlpha(1 + position);
                return;
            }
            tX = -position * page.getWidth();
            // At 0.5 the page is shifted left by half its width and down by half its height.
            tY = position * page.getHeight();
            page.setTranslationX(tX);
        }
        page.setTranslationY(tY);
    }
}
