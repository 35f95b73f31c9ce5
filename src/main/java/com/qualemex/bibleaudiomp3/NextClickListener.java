/*
 * Moves to the next playlist item, then counts the press as a user action.
 */
package com.qualemex.bibleaudiomp3;

import android.view.View;

class NextClickListener
    implements View.OnClickListener
{

    final AudioPlayerActivity activity;

    NextClickListener(AudioPlayerActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.player.invokeNext();
        activity.countAction();
    }
}
