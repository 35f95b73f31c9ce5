/*
 * Sends screen-view hits to the analytics tracker held by the App. getInstance creates one shared
 * instance. On every call it re-reads the tracker from the given activity's application into a
 * static field and turns on advertising id collection. trackScreen sends a hit named "Screen: "
 * plus the given name, and it does nothing while the tracker is null.
 */
package com.qualemex.bibleaudiomp3.analytics;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.qualemex.bibleaudiomp3.App;

public class ScreenTracker {
    private static ScreenTracker instance = null;
    private static Tracker tracker = null;

    private ScreenTracker() {}

    public static ScreenTracker getInstance(Activity activity)
    {
        if (instance == null)
            instance = new ScreenTracker();

        instance.attachTracker(activity);

        return instance;
    }

    private void attachTracker(Activity activity) {
        tracker = ((App) activity.getApplication()).getTracker();

        if(tracker != null)
            tracker.enableAdvertisingIdCollection(true);
    }

    public void trackScreen(String screenName)
    {
        if (tracker != null)
        {
            tracker.setScreenName("Screen: " + screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}
