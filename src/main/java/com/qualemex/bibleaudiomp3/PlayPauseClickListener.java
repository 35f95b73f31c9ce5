package com.qualemex.bibleaudiomp3;

import android.view.View;

import com.devbrackets.android.exomedia.service.EMPlaylistService;

class PlayPauseClickListener
    implements android.view.View.OnClickListener
{

    final AudioPlayerActivity activity;

    PlayPauseClickListener(AudioPlayerActivity audioplayeractivity)
    {
        activity = audioplayeractivity;
    }

    public void onClick(View view)
    {
        activity.playlistManager.invokePausePlay();
        // Position is saved only when this press left playback paused and remembering is enabled.
        // User activity is recorded only in that case too.
        if (activity.playlistManager.getCurrentMediaState() == EMPlaylistService.MediaState.PAUSED && activity.rememberPosition)
        {
            activity.savePosition();
            activity.onUserAction();
        }
    }
}
