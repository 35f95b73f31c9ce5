package com.qualemex.bibleaudiomp3;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final AudioPlayerActivity activity;

    DrawerItemClickListener(AudioPlayerActivity audioplayeractivity)
    {
        activity = audioplayeractivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        DrawerLayout drawerlayout = (DrawerLayout)activity.findViewById(0x7f0f007c);
        // 8388611 is Gravity.START
        drawerlayout.closeDrawer(8388611);
        // The interstitial may show before the new book opens.
        activity.maybeShowAd();
        activity.countAction();
        // The item id is used as the book index and playlist id, and the list position as
        // listPosition.
        AudioPlayerActivity.playlistId = (int)l;
        activity.chapterIndex = (int)l;
        activity.listPosition = i;
        activity.loadChapter();
        // The autoplay decision is taken before the playlist index resets to the first chapter.
        boolean flag = activity.preparePlaylist();
        activity.player.setCurrentIndex(0);
        activity.restartPlayback(flag, true);
    }
}
