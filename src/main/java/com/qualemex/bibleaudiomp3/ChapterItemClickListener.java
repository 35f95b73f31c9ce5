package com.qualemex.bibleaudiomp3;

import android.view.View;
import android.widget.AdapterView;

class ChapterItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final AudioPlayerActivity activity;

    ChapterItemClickListener(AudioPlayerActivity audioplayeractivity)
    {
        activity = audioplayeractivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The list position is used as both chapter and playlist index, so list order must match
        // playlist order.
        AudioPlayerActivity.verseIndex = i;
        activity.player.setCurrentIndex(AudioPlayerActivity.verseIndex);
        // A chosen chapter always starts playing.
        activity.restartPlayback(true, false);
        activity.countAction();
    }
}
