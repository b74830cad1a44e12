package com.example.negativeonescreen.pro;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

/**
 * 音量条：拖动调节媒体音量。
 */
@LayoutId(60)
public class ToggleItem extends CardItem implements SeekBar.OnSeekBarChangeListener {
    public SeekBar seekBar;

    public AudioManager getAudioManager() {
        return (AudioManager) seekBar.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public View createView(ViewGroup parent) {
        seekBar = new SeekBar(parent.getContext());
        seekBar.setOnSeekBarChangeListener(this);
        return seekBar;
    }

    @Override
    public void updateView() {
        seekBar.setMax(getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        refresh();
    }

    @Override
    public void refresh() {
        seekBar.setProgress(getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
