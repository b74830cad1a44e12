package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

// A view drawn from an offset (0..1) that its owner feeds it
public class OffsetView extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float offset;

    public OffsetView(Context context) {
        super(context);
    }

    public void onOffsetChanged(float percent) {
        offset = percent;
        invalidate();
    }
}
