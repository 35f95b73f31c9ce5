/*
 * Keeps unsent click and impression events in one in-memory queue that is mirrored to shared
 * preferences. getQueue loads it lazily on first use, impressions first and then clicks. addEvent
 * and removeEvents force that load, change the queue, and then rewrite both stored strings from
 * its whole contents, so storage matches the queue after each change.
 */
package com.ads.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

class AnalyticsQueue {

    private ConcurrentLinkedQueue queue;

    private SdkHelper sdkHelper = new SdkHelper();

    /**
     * Each record is "creativeId;subscriptionId;targetingId;advertiserId;creativeType", the order
     * deserialize reads, with records joined by ':'. A null targeting id is written as "null".
     * Fields must not contain ';' or ':'.
     */
    private String serialize(AnalyticsType type) {
        StringBuilder builder = new StringBuilder();
        for (Object object : queue) {
            AdvertInfo info = (AdvertInfo) object;
            // Exact class comparison: an event whose class is a subclass of the model class is
            // written for neither type.
            if (type.getModelClass() == info.getClass()) {
                builder.append(info.getCreativeId()).append(";");
                builder.append(info.getSubscriptionId()).append(";");
                builder.append(info.getTargetingId()).append(";");
                builder.append(info.getAdvertiserId()).append(";");
                // The creative type is written in its string form and read back with
                // CreativeType.valueOf, so that form must be the enum constant name. For two
                // impressions the result is "c1;s1;null;a1;X:c2;s2;t2;a2;Y" once the trailing ':'
                // is cut below.
                builder.append(info.getCreativeType()).append(":");
            }
        }
        // Drops only the final separator. With no matching events the result is the empty string,
        // which deserialize skips.
        if (builder.length() != 0) builder.deleteCharAt(builder.lastIndexOf(":"));
        return builder.toString();
    }

    private void deserialize(String serialized, AnalyticsType type) {
        if (serialized == null || serialized.isEmpty())
            return;
        String[] analyticsEvents = serialized.split(":");
        for (String analyticsEvent : analyticsEvents) {
            // Tokens are read by position, so each record needs all five fields or the array
            // access throws.
            String[] tokens = analyticsEvent.split(";");
            if (type == AnalyticsType.IMPRESSION) {
                ImpressionEvent event = new ImpressionEvent(
                        tokens[0],
                        tokens[1],
                        tokens[2].equals("null") ? null : tokens[2],
                        tokens[3],
                        CreativeType.valueOf(tokens[4])
                );
                queue.add(event);
            } else if (type == AnalyticsType.CLICK) {
                ClickEvent event = new ClickEvent(
                        tokens[0],
                        tokens[1],
                        tokens[2].equals("null") ? null : tokens[2],
                        tokens[3],
                        CreativeType.valueOf(tokens[4])
                );
                queue.add(event);
            } else {
                Log.e("ADLARK", "Something weird is going on... I don't recognize the analytics type.");
            }
        }
    }

    private void saveQueue(Context context) {
        SharedPreferences prefs = sdkHelper.getPreferences(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("unsentClickData", serialize(AnalyticsType.CLICK));
        prefsEditor.putString("unsentImpressionData", serialize(AnalyticsType.IMPRESSION));
        // apply updates memory at once and writes to disk in the background, so the latest change
        // can be lost if the process dies right after.
        prefsEditor.apply();
    }

    ConcurrentLinkedQueue getQueue(Context context) {
        // Stored data is read only on this first call; the in-memory queue is the source of truth
        // after that.
        if (queue == null) {
            queue = new ConcurrentLinkedQueue();
            SharedPreferences prefs = sdkHelper.getPreferences(context);
            String storedData = prefs.getString("unsentImpressionData", null);
            deserialize(storedData, AnalyticsType.IMPRESSION);
            storedData = prefs.getString("unsentClickData", null);
            deserialize(storedData, AnalyticsType.CLICK);
        }
        return queue;
    }

    void addEvent(AdvertInfo event, Context context) {
        getQueue(context);
        queue.add(event);
        saveQueue(context);
    }

    void removeEvents(List events, Context context) {
        getQueue(context);
        queue.removeAll(events);
        saveQueue(context);
    }


}
