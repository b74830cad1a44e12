/*
 * Fades a page out as its position goes from 0 to 1, while an opposite translation keeps it in
 * place; pages at or beyond ±1 are reset.
 */
package com.example.negativeonescreen.pro;

import android.view.View;

public class FadeTransformer implements Animation {

    @Override
    public void transformPage(View page, float position) {
        float alpha = 1;
        if (position <= -1 || position >= 1) {
            page.setTranslationX(0);
        } else {
            alpha = 1 - position;
            // Pages between -1 and 0 return here untouched. For position 0.25 the page gets alpha
            // 0.75 and is shifted left by a quarter of its width.
            if (!(position >= 0)) {
                return;
            }
            float tX = -position * page.getWidth();
            page.setTranslationX(tX);
        }
        page.setAlpha(alpha);
    }
}
