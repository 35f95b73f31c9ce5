package com.qualemex.bibleaudiomp3;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import stubs.device.Phone;

/**
 * What the app's tests share: the player's statics start afresh, as in a new process, and a
 * language is chosen the way a user does.
 */
@RunWith(Phone.class)
public abstract class PlayerScreens {

    @Before
    public void newProcess() {
        AudioPlayerActivity.playlistId = 0;
        AudioPlayerActivity.verseIndex = 0;
        AudioPlayerActivity.actionCounter = 0;
    }

    /** A first launch: taps the language in that row of the chooser, then Continue. */
    static AudioPlayerActivity chooseLanguage(int row) {
        Activity chooser = Phone.launch();
        Phone.tap((ListView) chooser.findViewById(R.id.language_list), row);
        return (AudioPlayerActivity) Phone.tap(chooser.findViewById(R.id.continue_to_app));
    }

    /** A first launch in English, then Ruth tapped in the drawer. */
    static AudioPlayerActivity openRuth() {
        return openBook(2);
    }

    /** A first launch in English, then the book in that row of the drawer tapped. */
    static AudioPlayerActivity openBook(int row) {
        AudioPlayerActivity player = chooseLanguage(0);
        Phone.run(500);
        Phone.tap((ListView) player.findViewById(R.id.chapter_list), row);
        Phone.run(500);
        return player;
    }

    /** The first text of each row of a list. */
    static List<String> rows(ListView list) {
        Phone.run(0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(firstText(list))).getText().toString());
        return rows;
    }

    private static int firstText(ListView list) {
        return list.getId() == R.id.chapter_list ? R.id.book_title : R.id.chapter_title;
    }
}
