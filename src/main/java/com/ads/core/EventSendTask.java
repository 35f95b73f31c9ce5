/*
 * Adds one event to the shared analytics queue, then tries to send every queued event through the
 * tracker, not just the new one. Clicks and impressions go to their own tracking calls, and
 * anything else counts as unsent. Sent events are removed together after the loop, while failed
 * ones stay queued for a later run.
 */
package com.ads.core;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sends queued analytics events to the ad server.
 */
class EventSendTask implements Runnable {

    private final AnalyticsTracker eventSender = new AnalyticsTrackerImpl();
    private final AdvertInfo event;
    private final Context context;

    EventSendTask(AdvertInfo event, Context context) {
        this.event = event;
        this.context = context;
    }

    @Override
    public void run() {
        List<AdvertInfo> sentEvents = new ArrayList();
        AnalyticsQueue analyticsQueue = AdManager.getInstance().getAnalyticsQueue();
        // Adding the event before iterating means it goes out in this same pass.
        analyticsQueue.addEvent(event, context);

        Iterator events = analyticsQueue.getQueue(context).iterator();
        while (events.hasNext()) {
            boolean sent = false;
            AdvertInfo queued = (AdvertInfo) events.next();
            if (queued instanceof ClickEvent) {
                sent = eventSender.trackClick((ClickEvent)queued);
            } else if (queued instanceof ImpressionEvent){
                sent = eventSender.trackImpression((ImpressionEvent)queued);
            } else {
                Log.w("ADKIT", "Something really weird is going on with analytics...");
            }

            if (sent) {
                Log.i("ADKIT", String.format("Successfully sent %s for creativeId=%s", queued.getClass().getCanonicalName(), queued.getCreativeId()));
                sentEvents.add(queued);
            } else {
                Log.i("ADKIT", String.format("Failed to send %s for creativeId=%s. Will retry later.", queued.getClass().getCanonicalName(), queued.getCreativeId()));
            }
        }

        // Removing after the loop, rather than through the iterator, leaves the queue unchanged
        // while it is being iterated.
        analyticsQueue.removeEvents(sentEvents, context);
        AdManager.getInstance().clearSending();
    }
}
