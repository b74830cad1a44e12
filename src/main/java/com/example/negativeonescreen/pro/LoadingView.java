/*
 * Floating dialog titled with the loading string that holds only a full-width progress bar, padded
 * 40 dp at the bottom.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class LoadingView extends FloatingDialog {

    public LoadingView(Context context) {
        super(context);

        ProgressBar bar = new ProgressBar(context);
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.setPadding(0, 0, 0, (int) DensityUtil.dpToPx(40));
        setTitleRes(R.string.loading);
        addCustomView(bar);
    }
}
