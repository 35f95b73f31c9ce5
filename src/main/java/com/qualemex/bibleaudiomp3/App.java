/*
 * Sets up process-wide state that the activities reach through static getters: the application
 * instance, one shared BiblePlaylistManager, the ResourceHelper preferences and the current
 * language id. onCreate fills these before any activity starts, so the getters return null only
 * before that point or after onTerminate. getTracker builds an analytics tracker on first use.
 */
package com.qualemex.bibleaudiomp3;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.qualemex.bibleaudiomp3.manager.BiblePlaylistManager;

import io.fabric.sdk.android.Fabric;

public class App extends Application {

    private static App instance;
    private static BiblePlaylistManager playerManager;
    private static ResourceHelper preferences;
    private static String languageId;
    private Tracker tracker;

    public static void setLanguageId(String languageId) {
        App.languageId = languageId;
    }

    public static BiblePlaylistManager getPlayerManager() {
        return playerManager;
    }

    public static App getInstance() {
        return instance;
    }

    public static ResourceHelper getPreferences() {
        return preferences;
    }

    public static String getLanguageId() {
        return languageId;
    }

    /**
     * Returns null when no "global_tracker" XML resource is packaged, since getIdentifier gives 0
     * for a missing name. Otherwise it creates the tracker once and reuses it; synchronized keeps
     * two first calls from each building one.
     */
    public synchronized Tracker getTracker() {
        if (getResources().getIdentifier("global_tracker", "xml", getPackageName()) == 0)
            return null;

        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this)
                    .newTracker(getResources().getIdentifier("global_tracker", "xml", getPackageName()));
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        instance = this;
        playerManager = new BiblePlaylistManager();
        // Preferences must exist before the next line reads the saved language from them.
        preferences = new ResourceHelper(getApplicationContext());
        // Falls back to "1" when no language has been saved; the cast requires the stored value to
        // be a String.
        languageId = (String) preferences.getPreferenceValue(getString(R.string.language), "string", "1");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        instance = null;
        playerManager = null;
    }
}
