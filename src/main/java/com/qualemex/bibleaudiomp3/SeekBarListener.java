/*
 * Turns a seek-bar drag into one seek on the player. Starting a touch sets the activity's seeking
 * flag, records the current progress and tells the player a seek began. User moves update
 * pendingSeek and the elapsed-time label. Releasing the bar clears the flag and seeks to the last
 * recorded position.
 */
package com.qualemex.bibleaudiomp3;

import android.widget.SeekBar;

import com.devbrackets.android.exomedia.util.TimeFormatUtil;

class SeekBarListener
    implements SeekBar.OnSeekBarChangeListener
{

    final AudioPlayerActivity activity;
    private int pendingSeek;

    SeekBarListener(AudioPlayerActivity activity)
    {
        this.activity = activity;
        pendingSeek = -1;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (fromUser)
        {
            pendingSeek = progress;
            activity.elapsedText.setText(TimeFormatUtil.formatMs(progress));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar)
    {
        activity.seeking = true;
        pendingSeek = seekBar.getProgress();
        activity.player.invokeSeekStarted();
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
        activity.seeking = false;
        activity.player.invokeSeekEnded(pendingSeek);
        pendingSeek = -1;
    }
}
