package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * Page transition of NegativeScreenLayout (the ViewPager.PageTransformer contract).
 */
public interface Animation {
    void transformPage(View page, float position);
}
