/*
 * Replaces ExoMedia's playlist API (no registry serves it in this form): written for this project
 * from its callers, playing through android.media.MediaPlayer.
 */
package com.devbrackets.android.exomedia.manager;

import android.app.Application;
import android.content.Intent;

import com.devbrackets.android.exomedia.event.EMMediaProgressEvent;
import com.devbrackets.android.exomedia.event.EMPlaylistItemChangedEvent;
import com.devbrackets.android.exomedia.listener.EMPlaylistServiceCallback;
import com.devbrackets.android.exomedia.listener.EMProgressCallback;
import com.devbrackets.android.exomedia.service.EMPlaylistService;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the playlist and the current index, starts the media service on the current item and
 * passes its events on to the registered callbacks, keeping the latest of each.
 */
public abstract class EMPlaylistManager {

    public enum MediaType {
        AUDIO, VIDEO
    }

    public interface PlaylistItem {
        long getId();

        long getPlaylistId();

        MediaType getMediaType();

        String getMediaUrl();

        String getDownloadedMediaUri();

        String getThumbnailUrl();

        String getArtworkUrl();

        String getTitle();

        String getAlbum();

        String getArtist();
    }

    /** The id of no playlist: a manager that was never given one reports it. */
    public static final long INVALID_ID = -1;

    private final List<PlaylistItem> items = new ArrayList<>();
    private int currentIndex;
    private long playlistId = INVALID_ID;

    private final List<EMPlaylistServiceCallback> serviceCallbacks = new ArrayList<>();
    private final List<EMProgressCallback> progressCallbacks = new ArrayList<>();
    private EMPlaylistItemChangedEvent currentItemChangedEvent;
    private EMPlaylistService.MediaState currentMediaState = EMPlaylistService.MediaState.STOPPED;
    private EMMediaProgressEvent currentProgress;
    private EMPlaylistService service;

    protected abstract Application getApplication();

    protected abstract Class getMediaServiceClass();

    public void setParameters(List<? extends PlaylistItem> playlistItems, int startIndex) {
        items.clear();
        items.addAll(playlistItems);
        setCurrentIndex(startIndex);
    }

    public long getPlayListId() {
        return playlistId;
    }

    public void setPlaylistId(long id) {
        playlistId = id;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Keeps the index within the playlist. */
    public void setCurrentIndex(int index) {
        currentIndex = Math.max(0, Math.min(index, items.size() - 1));
    }

    public PlaylistItem getCurrentItem() {
        return items.isEmpty() ? null : items.get(currentIndex);
    }

    public boolean isNextAvailable() {
        return currentIndex + 1 < items.size();
    }

    public boolean isPreviousAvailable() {
        return currentIndex > 0;
    }

    /**
     * Plays the current item from seekPosition (ms), or loads it paused there; the service is
     * started when it is not running yet.
     */
    public void play(int seekPosition, boolean startPaused) {
        if (service != null) {
            service.play(seekPosition, startPaused);
        } else {
            Intent intent = new Intent(getApplication(), getMediaServiceClass());
            intent.setAction(EMPlaylistService.ACTION_PLAY);
            intent.putExtra(EMPlaylistService.EXTRA_SEEK_POSITION, seekPosition);
            intent.putExtra(EMPlaylistService.EXTRA_START_PAUSED, startPaused);
            getApplication().startService(intent);
        }
    }

    public void invokePausePlay() {
        if (service != null) {
            service.pausePlay();
        } else {
            play(0, false);
        }
    }

    public void invokeNext() {
        if (isNextAvailable()) {
            currentIndex++;
            play(0, false);
        }
    }

    public void invokePrevious() {
        if (isPreviousAvailable()) {
            currentIndex--;
            play(0, false);
        }
    }

    /** Plays the current item again from its start. */
    public void invokeRepeat() {
        play(0, false);
    }

    public void invokeSeekStarted() {
        if (service != null)
            service.seekStarted();
    }

    public void invokeSeekEnded(int seekPosition) {
        if (service != null)
            service.seekEnded(seekPosition);
    }

    public void registerServiceCallbacks(Object callback) {
        if (callback instanceof EMPlaylistServiceCallback)
            serviceCallbacks.add((EMPlaylistServiceCallback) callback);
        if (callback instanceof EMProgressCallback)
            progressCallbacks.add((EMProgressCallback) callback);
    }

    public void unRegisterServiceCallbacks(Object callback) {
        serviceCallbacks.remove(callback);
        progressCallbacks.remove(callback);
    }

    public EMPlaylistItemChangedEvent getCurrentItemChangedEvent() {
        return currentItemChangedEvent;
    }

    public EMPlaylistService.MediaState getCurrentMediaState() {
        return currentMediaState;
    }

    public EMMediaProgressEvent getCurrentProgress() {
        return currentProgress;
    }

    /** Called by the service when it starts and, with null, when it stops. */
    public void setService(EMPlaylistService service) {
        this.service = service;
    }

    public void onPlaylistItemChanged(EMPlaylistItemChangedEvent event) {
        currentItemChangedEvent = event;
        for (EMPlaylistServiceCallback callback : new ArrayList<>(serviceCallbacks))
            callback.onPlaylistItemChanged(event.getCurrentItem(), event.hasNext(), event.hasPrevious());
    }

    public void onMediaStateChanged(EMPlaylistService.MediaState state) {
        currentMediaState = state;
        for (EMPlaylistServiceCallback callback : new ArrayList<>(serviceCallbacks))
            callback.onMediaStateChanged(state);
    }

    public void onProgressUpdated(EMMediaProgressEvent event) {
        currentProgress = event;
        for (EMProgressCallback callback : new ArrayList<>(progressCallbacks))
            callback.onProgressUpdated(event);
    }
}
