package com.qualemex.bibleaudiomp3;

import android.view.View;

import com.devbrackets.android.exomedia.service.EMPlaylistService;

class PlayPauseClickListener
    implements View.OnClickListener
{

    final AudioPlayerActivity activity;

    PlayPauseClickListener(AudioPlayerActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.player.invokePausePlay();
        // The interstitial may show only when this press left playback paused and the playback
        // start has not been counted yet. User activity is recorded only in that case too.
        if (activity.player.getCurrentMediaState() == EMPlaylistService.MediaState.PAUSED && activity.autoAdvance)
        {
            activity.maybeShowAd();
            activity.countAction();
        }
    }
}
