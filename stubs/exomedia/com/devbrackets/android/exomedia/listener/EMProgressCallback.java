/*
 * Replaces ExoMedia's playlist API (no registry serves it in this form): written for this project
 * from its callers, playing through android.media.MediaPlayer.
 */
package com.devbrackets.android.exomedia.listener;

import com.devbrackets.android.exomedia.event.EMMediaProgressEvent;

/**
 * Told on the main thread of the progress while an item plays.
 */
public interface EMProgressCallback {
    boolean onProgressUpdated(EMMediaProgressEvent event);
}
