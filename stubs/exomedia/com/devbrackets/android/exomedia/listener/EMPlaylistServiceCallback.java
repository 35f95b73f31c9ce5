/*
 * Replaces ExoMedia's playlist API (no registry serves it in this form): written for this project
 * from its callers, playing through android.media.MediaPlayer.
 */
package com.devbrackets.android.exomedia.listener;

import com.devbrackets.android.exomedia.manager.EMPlaylistManager;
import com.devbrackets.android.exomedia.service.EMPlaylistService;

/**
 * Told on the main thread of each item change and each media state.
 */
public interface EMPlaylistServiceCallback {
    boolean onPlaylistItemChanged(EMPlaylistManager.PlaylistItem currentItem, boolean hasNext, boolean hasPrevious);

    boolean onMediaStateChanged(EMPlaylistService.MediaState mediaState);
}
