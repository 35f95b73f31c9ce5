/*
 * Checks the player's book drawer. On the first launch it opens by itself within half a second and
 * lists the four books, and the search box filters that list. A later launch leaves the drawer
 * closed. Tapping a book closes it, fills the chapter list and loads that book's playlist into the
 * player manager.
 */
package com.qualemex.bibleaudiomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

import stubs.device.Phone;

public class BooksTest extends PlayerScreens {

    @Test
    public void theDrawerListsTheBooksOpensByItselfOnTheFirstLaunchAndSearches() {
        AudioPlayerActivity player = chooseLanguage(0);
        DrawerLayout drawer = player.findViewById(R.id.drawer_layout);
        ListView books = player.findViewById(R.id.chapter_list);
        Phone.run(500);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals(Arrays.asList("Genesis", "Exodus", "Ruth", "John"), rows(books));

        ((EditText) player.findViewById(R.id.search)).setText("EX");
        assertEquals(Arrays.asList("Exodus"), rows(books));
        ((EditText) player.findViewById(R.id.search)).setText("");
        assertEquals(4, rows(books).size());

        // The language is saved by now, so this launch goes straight to the player, and the drawer
        // must stay shut there.
        AudioPlayerActivity again = (AudioPlayerActivity) Phone.launch();
        Phone.run(500);
        assertFalse(((DrawerLayout) again.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    @Test
    public void aTappedBookClosesTheDrawerListsItsChaptersAndLoadsThePlaylist() {
        AudioPlayerActivity player = openRuth();

        assertFalse(((DrawerLayout) player.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        assertEquals(Arrays.asList("Chapter 1", "Chapter 2"), rows(player.findViewById(R.id.verse_list)));
        // Ruth is drawer row 2 and gets playlist id 2, and its first chapter becomes the manager's
        // current item.
        assertEquals(2, App.getPlayerManager().getPlayListId());
        assertEquals("https://audio.bible.example/1/08/001.mp3", App.getPlayerManager().getCurrentItem().getMediaUrl());
    }
}
