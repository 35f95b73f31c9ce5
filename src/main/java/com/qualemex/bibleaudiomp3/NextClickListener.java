package com.qualemex.bibleaudiomp3;

import android.view.View;

class NextClickListener
    implements android.view.View.OnClickListener
{

    final AudioPlayerActivity activity;

    NextClickListener(AudioPlayerActivity audioplayeractivity)
    {
        activity = audioplayeractivity;
    }

    public void onClick(View view)
    {
        // Moves to the next item, then records the press as user activity.
        activity.player.invokeNext();
        activity.countAction();
    }
}
