/*
 * Tests of AdQueue and of the kit's fetch step. One test starts the kit against the ad server and
 * checks the queues, the cached images and the stored preferences. The others build an idle kit,
 * fill a queue's private ads list by reflection, and call selectAd, refill and pollReady directly.
 */
package com.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubs.device.Phone;

public class AdKitQueuesTest extends AdKit {

    @Test
    public void theKitFetchesBlockedIdsQueueIdsAndAdvertsAndCachesTheirImages() {
        Recorder listener = new Recorder();
        AdManager.getInstance().resetConfig().initializeWithListener("app-key", "client-key", context, listener);
        // The queues are read only after both orientation callbacks have been recorded, with up to
        // 30 seconds to wait.
        Phone.waitFor(() -> listener.calls.contains("portrait") && listener.calls.contains("landscape"), 30000);

        Map queues = AdManager.getInstance().getQueues();
        AdQueue portrait = (AdQueue) queues.get(CreativeType.INTERSTITIAL_PORTRAIT);
        assertEquals("q-portrait-1", portrait.getPlacement());
        assertEquals("q-landscape-1", ((AdQueue) queues.get(CreativeType.INTERSTITIAL_LANDSCAPE)).getPlacement());
        // Every cached portrait ad must carry the reader creative and no other.
        assertFalse(portrait.cachedAds.isEmpty());
        for (Object ad : portrait.cachedAds)
            assertEquals("cr-reader-portrait", ((AdvertBase) ad).getCreative().getCreativeId());
        assertNotNull(AdManager.getInstance().getBitmap(PORTRAIT_IMAGE));

        // The blocked targeting id and both queue placements must also be stored in shared
        // preferences; the queues are read back through PrefsDataStore.
        SharedPreferences prefs = context.getSharedPreferences("tapdaq", 0);
        assertEquals("tgt-blocked", prefs.getString("blockedTargetingIds", null));
        Map stored = new PrefsDataStore(context).getQueueIds();
        assertEquals("q-portrait-1", ((AdQueue) stored.get(CreativeType.INTERSTITIAL_PORTRAIT)).getPlacement());
        assertEquals("q-landscape-1", ((AdQueue) stored.get(CreativeType.INTERSTITIAL_LANDSCAPE)).getPlacement());
    }

    /** A kit with settings and a context, that has started no work. */
    private void idleKit() {
        AdManager.getInstance().resetConfig();
        AdManager.getInstance().initializeWithCallback(null, null, context, new InitListener());
        appInfo();
    }

    @Test
    public void selectionDropsBlockedAdsParksCappedOnesAndFallsBackToWornOnes() throws Exception {
        idleKit();
        Advert blocked = advert("blocked", "tgt-blocked", null);
        Advert capped = advert("capped", "tgt-capped", 1);
        Advert worn = advert("worn", "tgt-worn", null);
        Advert fresh = advert("fresh", "tgt-fresh", null);
        // tgt-blocked is the only blocked id. capped gets one impression against its cap of 1,
        // worn gets two impressions and has no cap, and fresh gets none.
        AdManager.getInstance().getFrequencyTracker().setIds(Arrays.asList("tgt-blocked"));
        AdManager.getInstance().recordImpression(capped, context);
        AdManager.getInstance().recordImpression(worn, context);
        AdManager.getInstance().recordImpression(worn, context);

        AdQueue queue = new AdQueue(CreativeType.INTERSTITIAL_PORTRAIT);
        ((List) field(queue, "ads")).addAll(Arrays.asList(blocked, capped, worn, fresh));
        // fresh is chosen, as the only ad that is neither blocked, at its cap nor already shown.
        // The same pass leaves ads holding fresh alone.
        assertSame(fresh, queue.selectAd());
        assertEquals(Arrays.asList(fresh), field(queue, "ads"));
        assertTrue(((java.util.Collection) field(queue, "frequencyCappedAds")).contains(capped));
        ((Map) field(AdManager.getInstance().getFrequencyTracker(), "caps")).clear();
        queue.selectAd();
        queue.selectAd();
        assertEquals(1, Collections.frequency((List) field(queue, "ads"), capped));

        AdQueue wornOnly = new AdQueue(CreativeType.INTERSTITIAL_PORTRAIT);
        ((List) field(wornOnly, "ads")).add(worn);
        // A queue holding only an ad that was already shown still returns that ad rather than
        // nothing.
        assertSame(worn, wornOnly.selectAd());
    }

    @Test
    public void refillCachesUpToTheCacheSize() throws Exception {
        idleKit();
        AdQueue queue = new AdQueue(CreativeType.INTERSTITIAL_PORTRAIT);
        ((List) field(queue, "ads")).addAll(Arrays.asList(advert("a", "tgt-a", null), advert("b", "tgt-b", null), advert("c", "tgt-c", null)));
        // Given three candidates, refill caches only two, so the cache size after resetConfig is
        // two. All three ads share PORTRAIT_IMAGE, so a single bitmap lookup covers them.
        queue.refill();
        assertEquals(2, queue.cachedAds.size());
        assertNotNull(AdManager.getInstance().getBitmap(PORTRAIT_IMAGE));
    }

    @Test
    public void anAdWhoseImagesWereTrashedStaysOnceInTheRotation() throws Exception {
        idleKit();
        AdQueue queue = new AdQueue(CreativeType.INTERSTITIAL_PORTRAIT);
        Advert a = advert("a", "tgt-a", null);
        ((List) field(queue, "ads")).addAll(Arrays.asList(a, advert("b", "tgt-b", null), advert("c", "tgt-c", null)));
        queue.refill();
        // Releasing a's images twice and then polling must leave all three ads in the list: a is
        // neither lost nor added a second time.
        AdManager.getInstance().releaseBitmaps(a);
        AdManager.getInstance().releaseBitmaps(a);
        queue.pollReady();
        assertEquals(3, ((List) field(queue, "ads")).size());
    }

    @Test
    public void anImageTheServerRefusesDoesNotHoldUpTheRefill() throws Exception {
        idleKit();
        AdQueue queue = new AdQueue(CreativeType.INTERSTITIAL_PORTRAIT);
        Advert refused = advert("refused", "tgt-refused", null);
        refused.setCreative(new Creative("cr-refused", "https://ads.adkit.example/images/gone.png"));
        ((List) field(queue, "ads")).add(refused);
        // refill runs on its own thread, so a hang fails the assertion after 15 seconds instead of
        // stalling the whole run.
        Thread refill = new Thread(queue::refill);
        refill.start();
        refill.join(15000);
        assertFalse(refill.isAlive());
    }
}
