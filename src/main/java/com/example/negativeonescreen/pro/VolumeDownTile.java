/*
 * Tile that lowers the music stream volume by one step and shows the system volume panel.
 */
package com.example.negativeonescreen.pro;

import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

@LayoutId(23)
public class VolumeDownTile extends AudioTile {

    @Override
    public void applyImage(ImageView imageView) {
        imageView.setImageResource(R.drawable.holo_icon_volume_down);
    }

    @Override
    public void onClick(View v) {
        getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }
}
