/*
 * Checks two app-wide hooks: after a first launch, the analytics tracker's screen field names the
 * player activity and the Facebook SDK is initialized, and the default uncaught-exception handler
 * logs the throwable as an error under the CrashReport tag.
 */
package com.qualemex.bibleaudiomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.facebook.FacebookSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends PlayerScreens {

    @Test
    public void screensAreTrackedByNameAndFacebookEventsStartWithThePlayer() {
        chooseLanguage(0);
        assertEquals("Screen: AudioPlayerActivity", App.getInstance().getTracker().get("&cd"));
        assertTrue(FacebookSdk.isInitialized());
    }

    @Test
    public void crashReportingLogsAnUncaughtException() {
        // Calling the handler directly, rather than throwing, keeps the test thread alive so
        // ShadowLog can be read afterwards.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashReport"))
            logged |= item.type == Log.ERROR && item.throwable.getMessage().equals("boom");
        assertTrue(logged);
    }
}
