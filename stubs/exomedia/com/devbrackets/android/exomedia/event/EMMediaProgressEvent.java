/*
 * Replaces ExoMedia's playlist API (no registry serves it in this form): written for this project
 * from its callers, playing through android.media.MediaPlayer.
 */
package com.devbrackets.android.exomedia.event;

/**
 * The playing item's position, duration and buffered part.
 */
public class EMMediaProgressEvent {
    private final long position;
    private final long duration;
    private final float bufferPercentFloat;

    public EMMediaProgressEvent(long position, long duration, float bufferPercentFloat) {
        this.position = position;
        this.duration = duration;
        this.bufferPercentFloat = bufferPercentFloat;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    /** The buffered part of the item, from 0 to 1. */
    public float getBufferPercentFloat() {
        return bufferPercentFloat;
    }
}
