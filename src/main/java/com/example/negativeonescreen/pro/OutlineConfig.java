package com.example.negativeonescreen.pro;

import android.view.ViewOutlineProvider;

public interface OutlineConfig extends ToggleItemView.Callback {
    public ViewOutlineProvider createOutlineProvider();
    public int getCornerRadius();
}
