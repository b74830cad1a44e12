/*
 * Declares a source for a view outline provider and a screen type.
 */
package com.example.negativeonescreen.pro;

import android.view.ViewOutlineProvider;

public interface OutlineConfig {
    public ViewOutlineProvider createOutlineProvider();
    public int getScreenType();
}
