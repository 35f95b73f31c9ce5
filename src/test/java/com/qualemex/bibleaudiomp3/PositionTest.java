/*
 * Checks that playing a chapter saves the position as book-chapter under saved_verse: Ruth, book
 * 2, chapter row 1 gives "2-1". After newProcess, a launch must restore chapterIndex 2, verseIndex
 * 1 and Ruth's two chapters.
 */
package com.qualemex.bibleaudiomp3;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

import stubs.device.Phone;

public class PositionTest extends PlayerScreens {

    @Test
    public void withAutoSyncTheBookAndChapterAreSavedAndRestoredOnTheNextLaunch() {
        AudioPlayerActivity player = openRuth();
        Phone.tap((ListView) player.findViewById(R.id.verse_list), 1);
        assertEquals("2-1", App.getPreferences().getPreferenceValue("saved_verse", "string", null));

        newProcess();
        AudioPlayerActivity next = (AudioPlayerActivity) Phone.launch();
        assertEquals(2, next.chapterIndex);
        assertEquals(1, AudioPlayerActivity.verseIndex);
        assertEquals(Arrays.asList("Chapter 1", "Chapter 2"), rows(next.findViewById(R.id.verse_list)));
    }
}
