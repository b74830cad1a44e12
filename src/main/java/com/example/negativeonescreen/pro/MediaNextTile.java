/*
 * Tile that sends a previous-track media key press through the AudioManager and shows a
 * backward-play icon.
 */
package com.example.negativeonescreen.pro;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

@LayoutId(20)
public class MediaNextTile extends AudioTile {

    @Override
    public void applyImage(ImageView imageView) {
        imageView.setImageResource(R.drawable.holo_icon_play_backward);
    }

    @Override
    public void onClick(View v) {
        // The down and up events share one timestamp and a repeat count of 0, so together they
        // form a single complete press.
        long eventTime = SystemClock.uptimeMillis();
        getAudioManager().dispatchMediaKeyEvent(new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0));
        getAudioManager().dispatchMediaKeyEvent(new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0));
    }
}
