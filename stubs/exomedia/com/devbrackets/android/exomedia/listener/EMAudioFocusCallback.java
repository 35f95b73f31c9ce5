/*
 * Replaces ExoMedia's playlist API (no registry serves it in this form): written for this project
 * from its callers, playing through android.media.MediaPlayer.
 */
package com.devbrackets.android.exomedia.listener;

/**
 * The audio focus hooks. EMPlaylistService gives them: full volume on gain, the duck volume on a
 * transient loss, a pause on a lasting one.
 */
public interface EMAudioFocusCallback {
    boolean onAudioFocusGained();

    boolean onAudioFocusLost(boolean canDuckAudio);
}
