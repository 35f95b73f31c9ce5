/*
 * Checks playback in the player. It covers the states a tapped chapter passes through and the
 * loading bar during them, the play/pause icon, the elapsed and duration labels and the seek bar,
 * and next and previous. It also checks what follows a chapter's end: the next chapter, the next
 * book's first chapter, or with repeat on the same chapter from 0. Tests tap rows of the chapter
 * list, advance time with Phone.run and read results from the player manager and the views.
 */
package com.qualemex.bibleaudiomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.listener.EMPlaylistServiceCallback;
import com.devbrackets.android.exomedia.manager.EMPlaylistManager;
import com.devbrackets.android.exomedia.service.EMPlaylistService.MediaState;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import stubs.device.Phone;
import stubs.device.PhoneMedia;

public class PlaybackTest extends PlayerScreens {

    /**
     * The play button shows a font icon as text, so it is compared with the glyph's character.
     */
    private static String icon(AudioPlayerActivity player) {
        return ((TextView) player.findViewById(R.id.toggle_play)).getText().toString();
    }

    private static String playing() {
        return App.getPlayerManager().getCurrentItem().getMediaUrl();
    }

    /** Taps the chapter in that row and lets it play past its end. */
    private static void playToTheEnd(AudioPlayerActivity player, int row) {
        Phone.tap((ListView) player.findViewById(R.id.verse_list), row);
        // Running one second past PhoneMedia.DURATION makes sure the track's end falls inside the
        // run.
        Phone.run(PhoneMedia.DURATION + 1000);
    }

    @Test
    public void aTappedChapterPlaysAndTheControlsDoWhatTheySay() {
        final AudioPlayerActivity player = chooseLanguage(0);
        final List<String> seen = new ArrayList<>();
        // Each state is recorded together with whether the loading bar was visible at that moment,
        // so the list shows the bar up while retrieving and preparing and gone once playing.
        App.getPlayerManager().registerServiceCallbacks(new EMPlaylistServiceCallback() {
            public boolean onPlaylistItemChanged(EMPlaylistManager.PlaylistItem item, boolean hasNext, boolean hasPrevious) {
                return true;
            }

            public boolean onMediaStateChanged(MediaState state) {
                boolean loading = player.findViewById(R.id.loading_bar).getVisibility() == View.VISIBLE;
                seen.add(state + (loading ? " loading" : ""));
                return true;
            }
        });

        // Row 1 is the second chapter of the first book.
        Phone.tap((ListView) player.findViewById(R.id.verse_list), 1);
        assertEquals(Arrays.asList("RETRIEVING loading", "PREPARING loading", "PLAYING"), seen);
        assertEquals("https://audio.bible.example/1/01/002.mp3", playing());
        assertEquals(String.valueOf(GoogleMaterial.Icon.gmd_pause.getCharacter()), icon(player));

        // Five seconds in, the elapsed label reads 0:05 and the duration label 0:20, the m:ss form
        // of PhoneMedia.DURATION, which is also the seek bar's max. The progress check leaves
        // slack, needing only 4000 ms.
        Phone.run(5000);
        SeekBar seekBar = player.findViewById(R.id.seek_bar);
        assertEquals("0:05", ((TextView) player.findViewById(R.id.elapsed_text)).getText().toString());
        assertEquals("0:20", ((TextView) player.findViewById(R.id.duration_text)).getText().toString());
        assertEquals(PhoneMedia.DURATION, seekBar.getMax());
        assertTrue(seekBar.getProgress() >= 4000);

        // The toggle pauses and resumes; while paused it shows the play arrow instead of the pause
        // icon.
        Phone.tap(player.findViewById(R.id.toggle_play));
        assertEquals(MediaState.PAUSED, App.getPlayerManager().getCurrentMediaState());
        assertEquals(String.valueOf(GoogleMaterial.Icon.gmd_play_arrow.getCharacter()), icon(player));
        Phone.tap(player.findViewById(R.id.toggle_play));
        assertEquals(MediaState.PLAYING, App.getPlayerManager().getCurrentMediaState());

        // Next then previous moves from chapter 2 to 3 and back to 2.
        Phone.tap(player.findViewById(R.id.next));
        assertEquals("https://audio.bible.example/1/01/003.mp3", playing());
        Phone.tap(player.findViewById(R.id.previous));
        assertEquals("https://audio.bible.example/1/01/002.mp3", playing());

        // Dragging to 15000 ms must seek the player there and relabel the elapsed time as 0:15.
        SeekBarDrag.drag(seekBar, 15000);
        assertEquals(15000, App.getPlayerManager().getCurrentProgress().getPosition());
        assertEquals("0:15", ((TextView) player.findViewById(R.id.elapsed_text)).getText().toString());
    }

    @Test
    public void aChaptersEndPlaysTheNextChapter() {
        AudioPlayerActivity player = chooseLanguage(0);
        playToTheEnd(player, 0);
        assertEquals("https://audio.bible.example/1/01/002.mp3", playing());
        assertEquals(MediaState.PLAYING, App.getPlayerManager().getCurrentMediaState());
    }

    @Test
    public void aBooksEndPlaysTheNextBooksFirstChapter() {
        AudioPlayerActivity player = chooseLanguage(0);
        // Row 2 is the last of Genesis's three chapters. Its end moves on to the next book: Exodus
        // chapter 1 plays, the list switches to Exodus's two chapters, and each row's subtitle
        // names the book.
        playToTheEnd(player, 2);
        assertEquals("https://audio.bible.example/1/02/001.mp3", playing());
        assertEquals(MediaState.PLAYING, App.getPlayerManager().getCurrentMediaState());
        assertEquals(Arrays.asList("Chapter 1", "Chapter 2"), rows(player.findViewById(R.id.verse_list)));
        assertEquals("Exodus", ((TextView) ((ListView) player.findViewById(R.id.verse_list)).getChildAt(0)
                .findViewById(R.id.chapter_subtitle)).getText().toString());
    }

    @Test
    public void afterTheLastBooksEndTheNextLaunchShowsThatBook() {
        // Drawer row 3 is John, the last book, and row 2 its last chapter, so this end finds no
        // next book.
        AudioPlayerActivity player = openBook(3);
        playToTheEnd(player, 2);
        // Going into settings and then backing out twice leaves the app, so the launch after it
        // must still show John's three chapters.
        player.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        Phone.run(0);
        Phone.back();
        Phone.back();
        AudioPlayerActivity next = (AudioPlayerActivity) Phone.launch();
        assertEquals(Arrays.asList("Chapter 1", "Chapter 2", "Chapter 3"), rows(next.findViewById(R.id.verse_list)));
    }

    @Test
    public void withRepeatOnTheEndedChapterIsLoadedAgainFromItsStart() {
        AudioPlayerActivity player = chooseLanguage(0);
        // With sync_toggle tapped once, the ended chapter 2 stays current, reloaded at position 0
        // with the elapsed label back at 0:00.
        Phone.tap(player.findViewById(R.id.sync_toggle));
        playToTheEnd(player, 1);
        assertEquals("https://audio.bible.example/1/01/002.mp3", playing());
        assertEquals(0, App.getPlayerManager().getCurrentProgress().getPosition());
        assertEquals("0:00", ((TextView) player.findViewById(R.id.elapsed_text)).getText().toString());
    }
}
