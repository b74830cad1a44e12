/*
 * Base for tiles that act on audio, giving them the AudioManager looked up from the context of the
 * tile's imageView on each call.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.media.AudioManager;

public abstract class AudioTile extends ImageTextItem {
    public AudioManager getAudioManager() {
        return (AudioManager) imageView.getContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
