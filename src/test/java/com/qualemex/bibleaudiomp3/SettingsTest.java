/*
 * Checks the settings screen opened from the player's menu. Its language list shows English at
 * first. Choosing id "23" there changes the summary. Back in the player, the books, Ruth's
 * chapters and subtitle, and the current media URL all switch to that language while staying in
 * Ruth.
 */
package com.qualemex.bibleaudiomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import stubs.device.Phone;

public class SettingsTest extends PlayerScreens {

    @Test
    public void settingsShowsTheLanguageAndAChosenOneReloadsThePlayerInTheOpenBook() {
        AudioPlayerActivity player = openRuth();
        player.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        Activity settings = Phone.run(0);
        assertTrue(settings instanceof SettingsActivity);

        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        ListPreference language = (ListPreference) fragment.findPreference("language");
        assertEquals("English", language.getSummary().toString());
        // The change listener is called the way the preference framework would call it, and the
        // value is stored only if it returns true, so the summary checked next reflects both
        // steps.
        if (language.getOnPreferenceChangeListener().onPreferenceChange(language, "23"))
            language.setValue("23");
        assertEquals("ગુજરાતી (Gujarati)", language.getSummary().toString());

        assertTrue(Phone.back() instanceof AudioPlayerActivity);
        assertEquals("ઉત્પત્તિ", rows(player.findViewById(R.id.chapter_list)).get(0));
        ListView chapters = player.findViewById(R.id.verse_list);
        assertEquals(Arrays.asList("અધ્યાય 1", "અધ્યાય 2"), rows(chapters));
        assertEquals("રૂથ", ((TextView) chapters.getChildAt(0).findViewById(R.id.chapter_subtitle)).getText().toString());
        // The first path segment of the media URL follows the language id, now 23 instead of 1.
        assertEquals("https://audio.bible.example/23/08/001.mp3", App.getPlayerManager().getCurrentItem().getMediaUrl());
    }
}
