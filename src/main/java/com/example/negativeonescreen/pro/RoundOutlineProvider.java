package com.example.negativeonescreen.pro;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

// A rounded rectangle of the view's size
public class RoundOutlineProvider extends ViewOutlineProvider {
    public float cornerRadius;

    public RoundOutlineProvider(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
    }
}
