/*
 * Moves back to the previous playlist item, then counts the press as a user action.
 */
package com.qualemex.bibleaudiomp3;

import android.view.View;

class PreviousClickListener
    implements View.OnClickListener
{

    final AudioPlayerActivity activity;

    PreviousClickListener(AudioPlayerActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.player.invokePrevious();
        activity.countAction();
    }
}
