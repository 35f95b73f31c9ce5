package com.qualemex.bibleaudiomp3;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener
    implements AdapterView.OnItemClickListener
{

    final AudioPlayerActivity activity;

    DrawerItemClickListener(AudioPlayerActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        DrawerLayout drawer = (DrawerLayout)activity.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        // The interstitial may show before the new book opens.
        activity.maybeShowAd();
        activity.countAction();
        // The item id is used as the book index and playlist id, and the list position as
        // listPosition.
        AudioPlayerActivity.playlistId = (int)id;
        activity.chapterIndex = (int)id;
        activity.listPosition = position;
        activity.loadChapter();
        // The autoplay decision is taken before the playlist index resets to the first chapter.
        boolean reloaded = activity.preparePlaylist();
        activity.player.setCurrentIndex(0);
        activity.restartPlayback(reloaded, true);
    }
}
