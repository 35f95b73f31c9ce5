/*
 * Tests of the kit's start: the bootup posts, what the kit stores in shared preferences, how a new
 * process restarts from those preferences when showInterstitial is the first call, and bootup
 * retries while the server is down. Each test first counts the matching posts already received and
 * asserts only on growth beyond that count.
 */
package com.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;

import stubs.adserver.AdServer;
import stubs.device.Phone;

public class AdKitStartTest extends AdKit {

    @Test
    public void startPostsBootupStoresTheAppAndRestartsFromItWhenAskedToShowFirst() throws Exception {
        int bootups = posted("bootup", "\"firstBootup\":true");
        int restarts = posted("bootup", "\"firstBootup\":false");
        Recorder listener = new Recorder();
        // A cache size of 1 and test mode off are set before initialization; the second half
        // checks that the cache size survives the restart.
        AdManager.getInstance().resetConfig().setMaxNumberCache(1).setTestModeEnabled(false).initializeWithListener("app-key", "client-key", context, listener);
        Phone.waitFor(() -> listener.calls.contains("portrait") && listener.calls.contains("landscape"), 30000);

        assertTrue(posted("bootup", "\"firstBootup\":true") > bootups);
        SharedPreferences prefs = context.getSharedPreferences("tapdaq", 0);
        assertEquals("app-key", prefs.getString("applicationId", null));
        assertEquals("client-key", prefs.getString("clientKey", null));
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(context).getId(), prefs.getString("idfa", null));
        // The supported creative types are stored by enum name and joined with semicolons.
        assertEquals("INTERSTITIAL_PORTRAIT;INTERSTITIAL_LANDSCAPE", prefs.getString("supportedCreativeTypes", null));

        // newProcess clears the AdManager singleton, so the kit below has to rebuild itself from
        // the stored preferences.
        newProcess();
        Recorder early = new Recorder();
        AdManager.getInstance().showInterstitial(context, early);
        // A show before any ads are cached reports failure at once; a bootup with firstBootup
        // false must then follow.
        assertEquals("failure", early.calls.get(0));
        Phone.waitFor(() -> posted("bootup", "\"firstBootup\":false") > restarts, 30000);
        assertEquals("app-key", AdManager.getInstance().getSettings().getAppKey());
        assertEquals(1, (int) AdManager.getInstance().getConfig().getMaxNumberCache());
        assertEquals(1, prefs.getInt("maxNumberCache", 0));
    }

    @Test
    public void anAppStoredWithoutItsConfigRestartsWithTheDefaultOne() throws Exception {
        int bootups = posted("bootup", "");
        appInfo();
        // Only the AppInfo is saved, with no config, so the restart must fall back to a default
        // config that supports both interstitial types.
        new SdkHelper().saveAppInfo(AdManager.getInstance().getSettings(), context);
        newProcess();
        Recorder early = new Recorder();
        AdManager.getInstance().showInterstitial(context, early);
        assertEquals("failure", early.calls.get(0));
        Phone.waitFor(() -> posted("bootup", "") > bootups, 30000);
        assertEquals("INTERSTITIAL_PORTRAIT;INTERSTITIAL_LANDSCAPE",
                context.getSharedPreferences("tapdaq", 0).getString("supportedCreativeTypes", null));
    }

    @Test
    public void bootupIsRetriedUntilTheServerAnswers() throws Exception {
        int bootups = posted("bootup", "");
        // No bootup may be counted while the server is down. The finally brings it back even if an
        // assertion fails, and a retry must then arrive within 15 seconds.
        AdServer.stop();
        try {
            AdManager.getInstance().resetConfig().initializeWithListener("app-key", "client-key", context, new InitListener());
            Thread.sleep(1000);
            assertEquals(bootups, posted("bootup", ""));
        } finally {
            AdServer.start();
        }
        Phone.waitFor(() -> posted("bootup", "") > bootups, 15000);
    }
}
