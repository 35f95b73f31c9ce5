/*
 * Checks the menu items that hand off to other apps: More apps, Support and Share. Each test picks
 * an item through onOptionsItemSelected and runs pending work with Phone.run(0). It then reads the
 * newest entry of Phone.otherApps().
 */
package com.qualemex.bibleaudiomp3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stubs.device.Phone;

public class MenuTest extends PlayerScreens {

    /**
     * The newest outgoing intent is the list's last element; with none sent, get(-1) throws.
     */
    private static Intent lastOtherApp() {
        return Phone.otherApps().get(Phone.otherApps().size() - 1);
    }

    @Test
    public void moreAppsSearchesTheStoreOrOpensTheWebPageWithoutOne() {
        AudioPlayerActivity player = chooseLanguage(0);
        // checkActivities(true) makes startActivity fail for intents nothing resolves, so what
        // opens depends on what the package manager can handle.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Qualemex"));
        // With only the web page resolvable the item opens it; once the store search URI also
        // resolves, the second selection must open that instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        player.onOptionsItemSelected(new RoboMenuItem(R.id.more));
        Phone.run(0);
        assertEquals("https://play.google.com/store/apps/developer?id=Qualemex", lastOtherApp().getDataString());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Qualemex"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        player.onOptionsItemSelected(new RoboMenuItem(R.id.more));
        Phone.run(0);
        assertEquals("market://search?q=pub:Qualemex", lastOtherApp().getDataString());
    }

    @Test
    public void supportAndShareOpenTheirChoosers() {
        AudioPlayerActivity player = chooseLanguage(0);
        player.onOptionsItemSelected(new RoboMenuItem(R.id.support));
        Phone.run(0);
        // Support and Share both go through a chooser, so the real intent sits in its
        // EXTRA_INTENT: a mailto for support and an ACTION_SEND carrying the store link string for
        // share.
        Intent email = lastOtherApp().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, lastOtherApp().getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("support@qualemex.example", email.getData().getSchemeSpecificPart());

        player.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Phone.run(0);
        Intent share = lastOtherApp().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(player.getString(R.string.google_play_link), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
