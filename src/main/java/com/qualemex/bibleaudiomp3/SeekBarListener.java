package com.qualemex.bibleaudiomp3;

import android.widget.SeekBar;

import com.devbrackets.android.exomedia.util.TimeFormatUtil;

class SeekBarListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

    final AudioPlayerActivity activity;
    /**
     * -1 means no drag is in progress.
     */
    private int pendingSeek;

    SeekBarListener(AudioPlayerActivity audioplayeractivity)
    {
        activity = audioplayeractivity;
        pendingSeek = -1;
    }

    public void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // Only user drags are recorded, so progress updates from playback never overwrite the
        // pending seek.
        if (flag)
        {
            pendingSeek = i;
            activity.elapsedText.setText(TimeFormatUtil.formatMs(i));
        }
    }

    public void onStartTrackingTouch(SeekBar seekbar)
    {
        activity.seeking = true;
        // Seeded with the current progress, so a touch without movement seeks to the same spot.
        pendingSeek = seekbar.getProgress();
        activity.player.invokeSeekStarted();
    }

    public void onStopTrackingTouch(SeekBar seekbar)
    {
        activity.seeking = false;
        activity.player.invokeSeekEnded(pendingSeek);
        // Cleared to -1 once the seek has been handed to the playlist manager.
        pendingSeek = -1;
    }
}
