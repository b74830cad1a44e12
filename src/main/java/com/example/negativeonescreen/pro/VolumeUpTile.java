/*
 * Tile that raises the music stream volume by one step and shows the system volume panel.
 */
package com.example.negativeonescreen.pro;

import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

@LayoutId(19)
public class VolumeUpTile extends AudioTile {
    @Override
    public void applyImage(ImageView v) {
        v.setImageResource(R.drawable.holo_icon_volume_up);
    }

    @Override
    public void onClick(View v) {
        getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }
}
