/*
 * Checks the chooser a first launch shows. A tapped row is highlighted and its id saved under the
 * "language" preference. Continue then opens the player with that id in the LANGUAGE_ID extra and
 * book titles in that language. Without a tap, the player opens with id "1" and English titles.
 */
package com.qualemex.bibleaudiomp3;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;

import org.junit.Test;

import stubs.device.Phone;

public class ChooseLanguageTest extends PlayerScreens {

    @Test
    public void aTapHighlightsAndSavesTheLanguageAndContinueOpensThePlayerInIt() {
        ChooseLanguageActivity chooser = (ChooseLanguageActivity) Phone.launch();
        ListView languages = chooser.findViewById(R.id.language_list);
        // Row 1 holds the language with id "23"; the highlight is read as the holo blue light
        // color of that row's background drawable.
        Phone.tap(languages, 1);

        int highlight = ContextCompat.getColor(chooser, android.R.color.holo_blue_light);
        assertEquals(highlight, ((ColorDrawable) languages.getChildAt(1).getBackground()).getColor());
        assertEquals("23", App.getPreferences().getPreferenceValue("language", "string", null));

        AudioPlayerActivity player = (AudioPlayerActivity) Phone.tap(chooser.findViewById(R.id.continue_to_app));
        assertEquals("23", player.getIntent().getStringExtra("LANGUAGE_ID"));
        assertEquals("ઉત્પત્તિ", rows(player.findViewById(R.id.chapter_list)).get(0));
    }

    @Test
    public void continueWithoutATapOpensThePlayerInEnglish() {
        ChooseLanguageActivity chooser = (ChooseLanguageActivity) Phone.launch();
        AudioPlayerActivity player = (AudioPlayerActivity) Phone.tap(chooser.findViewById(R.id.continue_to_app));
        assertEquals("1", player.getIntent().getStringExtra("LANGUAGE_ID"));
        assertEquals("Genesis", rows(player.findViewById(R.id.chapter_list)).get(0));
    }
}
