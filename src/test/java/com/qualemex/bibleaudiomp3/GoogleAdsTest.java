/*
 * Checks the player's ads: the banner and the interstitial load with the ad unit ids from string
 * resources, and user actions raise the static actionCounter. Opening the interstitial resets the
 * counter and raises showTime from 15 to 30. Both statics come back from saved instance state in a
 * fresh process.
 */
package com.qualemex.bibleaudiomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import stubs.device.Phone;

public class GoogleAdsTest extends PlayerScreens {

    /**
     * The interstitial is a private field of the activity, so reflection reads it.
     */
    private static InterstitialAd interstitial(AudioPlayerActivity player) throws Exception {
        Field field = AudioPlayerActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(player);
    }

    @Test
    public void userActionsCountTowardTheInterstitialAndAnOpenedAdRaisesTheBar() throws Exception {
        AudioPlayerActivity player = chooseLanguage(0);
        AdView banner = player.findViewById(R.id.adView);
        assertEquals(player.getString(R.string.banner_ad_unit_id), banner.getAdUnitId());
        assertTrue(banner.isLoading());
        InterstitialAd interstitial = interstitial(player);
        assertEquals(player.getString(R.string.ad_interstitial_id), interstitial.getAdUnitId());
        assertTrue(interstitial.isLoading());
        assertEquals(15, AudioPlayerActivity.showTime);

        // Taking the count just before the taps leaves earlier actions out; a chapter tap plus the
        // settings item must add at least two.
        int before = AudioPlayerActivity.actionCounter;
        Phone.tap((ListView) player.findViewById(R.id.verse_list), 1);
        player.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        assertTrue(AudioPlayerActivity.actionCounter >= before + 2);

        // Calling the listener directly acts out the ad opening; after it the counter must be 0
        // and showTime 30.
        interstitial.getAdListener().onAdOpened();
        assertEquals(0, AudioPlayerActivity.actionCounter);
        assertEquals(30, AudioPlayerActivity.showTime);
    }

    @Test
    public void theCountsSurviveTheScreensRecreation() {
        AudioPlayerActivity player = chooseLanguage(0);
        // Non-default values make the restore visible: newProcess sets actionCounter to 0, so only
        // the bundle passed to setup can bring 7 back.
        AudioPlayerActivity.actionCounter = 7;
        AudioPlayerActivity.showTime = 45;
        Bundle saved = new Bundle();
        player.onSaveInstanceState(saved);

        newProcess();
        Robolectric.buildActivity(AudioPlayerActivity.class).setup(saved);
        assertEquals(7, AudioPlayerActivity.actionCounter);
        assertEquals(45, AudioPlayerActivity.showTime);
    }
}
