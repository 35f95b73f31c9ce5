/*
 * Launches the player app, waits for the kit's portrait interstitial dialog and checks what
 * follows: the impression post, the cap counter and its stored form, no second dialog on a
 * repeated availability callback, and that a tap opens the store page and posts the click.
 */
package com.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.qualemex.bibleaudiomp3.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.device.Phone;

public class InterstitialTest extends AdKit {

    /** The player starts the kit, whose portrait interstitial then shows over it. */
    private Dialog playerWithInterstitial() {
        App.getPreferences().savePreference("language", "1");
        Phone.launch();
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anAvailablePortraitInterstitialIsShownOnceAndItsImpressionCounted() {
        int impressions = posted("impression", "\"creativeId\":\"cr-reader-portrait\"");
        Dialog shown = playerWithInterstitial();
        Phone.waitFor(() -> posted("impression", "\"creativeId\":\"cr-reader-portrait\"") > impressions, 10000);
        assertEquals(0, posted("impression", "cr-blocked-portrait"));

        // The cap key is the creative id followed directly by the subscription id, with no
        // separator: cr-reader-portrait then sub-reader.
        CapCounter cap = AdManager.getInstance().getFrequencyTracker().getCap("cr-reader-portraitsub-reader");
        assertEquals(1, cap.getCount());
        assertEquals(2, cap.getLimit());
        // The stored form starts with limit, duration and count separated by semicolons (2;1;1
        // here), and more fields follow.
        assertTrue(context.getSharedPreferences("tapdaq", 0)
                .getString("subscriptionFrequencyCapDatacr-reader-portraitsub-reader", "").startsWith("2;1;1;"));
        assertEquals(1, AdManager.getInstance().getFrequencyCapCount("cr-reader-portrait"));

        shown.dismiss();
        // Firing the availability callback again after the dismissal must open no new dialog; the
        // latest dialog stays the one already shown.
        AdManager.getInstance().getCallback().onInterstitialPortraitAvailable();
        Phone.run(500);
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTapOpensTheStorePageAndPostsTheClick() {
        int clicks = posted("click", "\"creativeId\":\"cr-reader-portrait\"");
        Dialog shown = playerWithInterstitial();
        ViewGroup root = (ViewGroup) shown.findViewById(android.R.id.content);
        // The tap goes to the first child of the content view's first child, which is the creative
        // ImageView that InterstitialAd adds before the close button.
        Phone.tap(((ViewGroup) root.getChildAt(0)).getChildAt(0));
        Phone.waitFor(() -> posted("click", "\"clickId\"") > 0 && posted("click", "\"creativeId\":\"cr-reader-portrait\"") > clicks, 10000);

        Intent store = Phone.otherApps().get(Phone.otherApps().size() - 1);
        // The store intent is built from the advert's package id, com.example.reader.
        assertEquals("market://details?id=com.example.reader", store.getDataString());
        assertTrue(!shown.isShowing());
    }
}
