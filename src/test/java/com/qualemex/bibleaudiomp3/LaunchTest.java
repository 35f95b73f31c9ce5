/*
 * Checks where a launch lands: with no saved language it opens the chooser. Once the language
 * preference holds "23", it opens the player, which gets that id in LANGUAGE_ID and lists ઉત્પત્તિ
 * first.
 */
package com.qualemex.bibleaudiomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import stubs.device.Phone;

public class LaunchTest extends PlayerScreens {

    @Test
    public void firstRunChoosesTheLanguageLaterRunsOpenThePlayerInTheSavedOne() {
        assertTrue(Phone.launch() instanceof ChooseLanguageActivity);

        App.getPreferences().savePreference(App.getInstance().getString(R.string.key_language), "23");
        Activity next = Phone.launch();
        assertTrue(next instanceof AudioPlayerActivity);
        assertEquals("23", next.getIntent().getStringExtra("LANGUAGE_ID"));
        assertEquals("ઉત્પત્તિ", rows(next.findViewById(R.id.chapter_list)).get(0));
    }
}
