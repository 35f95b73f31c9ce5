/*
 * Plays the tapped chapter-list entry: its position becomes the shared verseIndex and the player's
 * current index, then playback restarts and the tap counts as an action.
 */
package com.qualemex.bibleaudiomp3;

import android.view.View;
import android.widget.AdapterView;

class ChapterItemClickListener
    implements AdapterView.OnItemClickListener
{

    final AudioPlayerActivity activity;

    ChapterItemClickListener(AudioPlayerActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        AudioPlayerActivity.verseIndex = position;
        activity.player.setCurrentIndex(AudioPlayerActivity.verseIndex);
        activity.restartPlayback(true, false);
        activity.countAction();
    }
}
