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
        drawerlayout.e(8388611);
        // The current book's position is saved before bookId changes to the new book.
        activity.savePosition();
        activity.onUserAction();
        // The item id is used as the book id, and the list position as bookPosition.
        AudioPlayerActivity.currentBook = (int)l;
        activity.bookId = (int)l;
        activity.bookPosition = i;
        activity.loadBook();
        // The autoplay decision is taken before the playlist index resets to the first chapter.
        boolean flag = activity.shouldAutoPlay();
        activity.playlistManager.setCurrentIndex(0);
        activity.startPlayback(flag, true);
    }
}
