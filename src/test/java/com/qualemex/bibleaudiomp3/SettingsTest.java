package com.qualemex.bibleaudiomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import stubs.device.Phone;

public class SettingsTest extends PlayerScreens {

    @Test
    public void settingsShowsTheLanguageAndAChosenOneReloadsThePlayer() {
        AudioPlayerActivity player = chooseLanguage(0);
        Phone.run(500);
        player.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        Activity settings = Phone.run(0);
        assertTrue(settings instanceof SettingsActivity);

        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        ListPreference language = (ListPreference) fragment.findPreference("language");
        assertEquals("English", language.getSummary().toString());
        if (language.getOnPreferenceChangeListener().onPreferenceChange(language, "23"))
            language.setValue("23");
        assertEquals("ગુજરાતી (Gujarati)", language.getSummary().toString());

        assertTrue(Phone.back() instanceof AudioPlayerActivity);
        assertEquals("ઉત્પત્તિ", rows(player.findViewById(R.id.chapter_list)).get(0));
        assertEquals("અધ્યાય 1", rows(player.findViewById(R.id.verse_list)).get(0));
        assertEquals("https://audio.bible.example/23/01/001.mp3", App.getPlayerManager().getCurrentItem().getMediaUrl());
    }
}
