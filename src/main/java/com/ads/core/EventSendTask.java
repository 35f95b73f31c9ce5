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

    /**
     * The new event is queued before the send loop, so it goes out with earlier unsent events and
     * stays stored if its own send fails.
     */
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
        AnalyticsQueue analyticsQueue = AdManager.getInstance().getListener();
        analyticsQueue.addEvent(event, context);

        // Only events whose send returned true are removed after the loop; failed ones and ones of
        // any other type stay queued for a later run.
        Iterator queue = analyticsQueue.getQueue(context).iterator();
        while (queue.hasNext()) {
            boolean sent = false;
            AdvertInfo o = (AdvertInfo) queue.next();
            if (o instanceof IdentifiedAd) {
                sent = eventSender.trackClick((IdentifiedAd)o);
            } else if (o instanceof ImpressionEvent){
                sent = eventSender.trackImpression((ImpressionEvent)o);
            } else {
                Log.w("ADKIT", "Something really weird is going on with analytics...");
            }

            if (sent) {
                Log.i("ADKIT", String.format("Successfully sent %s for creativeId=%s", o.getClass().getCanonicalName(), o.getCreativeId()));
                sentEvents.add(o);
            } else {
                Log.i("ADKIT", String.format("Failed to send %s for creativeId=%s. Will retry later.", o.getClass().getCanonicalName(), o.getCreativeId()));
            }
        }

        analyticsQueue.removeEvents(sentEvents, context);
        // Runs after every pass, whether or not anything was sent.
        AdManager.getInstance().clearShowing();
    }
}
