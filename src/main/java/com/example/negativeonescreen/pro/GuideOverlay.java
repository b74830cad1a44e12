/*
 * Shows a full-screen dark guide overlay that cannot be cancelled and whose done button stays
 * locked during a five-second countdown. The constructor calls run once, and run reschedules
 * itself every second through the button's postDelayed. Once the count reaches zero, a click
 * stores the "guide" flag as false and dismisses the overlay.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * 新手帮助蒙层类
 */
public class GuideOverlay extends FloatingDialog implements View.OnClickListener, Runnable {
    public int timeCountdown;
    public TextView doneButton;

    /**
     * 创建一个新手帮助蒙层类的实例
     *
     * @param context 上下文
     */
    public GuideOverlay(Context context) {
        super(context);
        timeCountdown = 5;
        View content = inflateContent(R.layout.guideline);
        doneButton = content.findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        contentLayout.setElevation(0f);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        // 0xee alpha gives a nearly opaque black backdrop.
        rootLayout.setBackgroundColor(0xee000000);
        cancelable = false;
        run();
        addCustomView(content);
    }

    @Override
    public void run() {
        if (timeCountdown == 0) {
            doneButton.setText(R.string.confirm);
        } else {
            // Post-decrement shows the current count, then lowers it: the first call shows 5 and
            // stores 4, and the plain label appears after five ticks.
            doneButton.setText(context.getString(R.string.confirm) + "(" + timeCountdown-- + "s)");
            doneButton.postDelayed(this, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks during the countdown are ignored.
        if (timeCountdown == 0) {
            DensityUtil.getEditor().putBoolean("guide", false).apply();
            dismiss();
        }
    }
}
