/*
 * Replays on a seek bar's listener the calls a finger drag makes: start of tracking, a progress
 * change flagged as from the user, then end of tracking, with the bar's progress set in between.
 */
package com.qualemex.bibleaudiomp3;

import android.widget.SeekBar;

import org.robolectric.Shadows;

/** A finger dragging a seek bar's thumb to a position. */
final class SeekBarDrag {
    private SeekBarDrag() {
    }

    static void drag(SeekBar seekBar, int position) {
        SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(position);
        listener.onProgressChanged(seekBar, position, true);
        listener.onStopTrackingTouch(seekBar);
    }
}
