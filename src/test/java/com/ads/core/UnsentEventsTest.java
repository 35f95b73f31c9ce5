/*
 * Checks that an analytics event whose send fails is kept in shared preferences. In a later
 * process it is then posted once, with all its identifiers, when the next event is sent, and
 * afterwards the kept data is emptied.
 */
package com.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.adserver.AdServer;
import stubs.device.Phone;

public class UnsentEventsTest extends AdKit {

    /** Waits until the kit's send has finished. */
    private static void awaitSent() {
        Phone.waitFor(() -> {
            try {
                // Reads the private sending flag by reflection; a failed read fails the test
                // instead of being retried.
                return !(Boolean) field(AdManager.getInstance(), "sending");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000);
    }

    @Test
    public void anEventThatFailedIsKeptAndSentWholeWithTheNextOne() throws Exception {
        AdManager.getInstance().resetConfig();
        appInfo();
        // The server is down while the impression is tracked, so its send fails; the finally
        // restarts the server even if the wait times out.
        AdServer.stop();
        try {
            AdManager.getInstance().trackEvent(new ImpressionEvent("cr-kept", "sub-kept", "tgt-kept", "app-kept",
                    CreativeType.INTERSTITIAL_PORTRAIT), context);
            awaitSent();
        } finally {
            AdServer.start();
        }
        assertTrue(context.getSharedPreferences("tapdaq", 0).getString("unsentImpressionData", "").contains("cr-kept"));

        newProcess();
        AdManager.getInstance().resetConfig();
        appInfo();
        // The next event is a click with a null subscription id; its send must also carry the kept
        // impression.
        AdManager.getInstance().trackEvent(new ClickEvent("cr-next", null, "tgt-next", "app-next",
                CreativeType.INTERSTITIAL_LANDSCAPE), context);
        awaitSent();
        assertEquals(1, posted("impression", "cr-kept"));
        assertEquals(1, posted("click", "cr-next"));
        String kept = AdServer.received().stream().filter(p -> p.contains("cr-kept")).findFirst().get();
        assertTrue(kept.contains("\"subscriptionId\":\"sub-kept\""));
        assertTrue(kept.contains("\"targetingId\":\"tgt-kept\""));
        assertTrue(kept.contains("\"advertiserId\":\"app-kept\""));
        // Once the send succeeds the key holds an empty string rather than being removed, since
        // the null default would otherwise be returned.
        assertEquals("", context.getSharedPreferences("tapdaq", 0).getString("unsentImpressionData", null));
    }
}
