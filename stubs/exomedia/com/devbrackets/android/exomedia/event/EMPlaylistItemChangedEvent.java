/*
 * Replaces ExoMedia's playlist API (no registry serves it in this form): written for this project
 * from its callers, playing through android.media.MediaPlayer.
 */
package com.devbrackets.android.exomedia.event;

import com.devbrackets.android.exomedia.manager.EMPlaylistManager;

/**
 * The item the service has moved to, and whether the playlist has items after and before it.
 */
public class EMPlaylistItemChangedEvent {
    private final EMPlaylistManager.PlaylistItem currentItem;
    private final boolean hasNext;
    private final boolean hasPrevious;

    public EMPlaylistItemChangedEvent(EMPlaylistManager.PlaylistItem currentItem, boolean hasNext, boolean hasPrevious) {
        this.currentItem = currentItem;
        this.hasNext = hasNext;
        this.hasPrevious = hasPrevious;
    }

    public EMPlaylistManager.PlaylistItem getCurrentItem() {
        return currentItem;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public boolean hasPrevious() {
        return hasPrevious;
    }
}
