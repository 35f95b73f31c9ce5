package com.ads.core;

import android.content.Context;

import java.util.List;

// internal class
// provides an api for fetching ad queues from the server
interface QueueProvider {
    /**
     * Returns an empty list when the fetch fails, and null when parsing fails.
     */
    public List fetchAds(String queueId);
    public void refreshQueues(Context context);
    public void updateBlockedTargetingIds(Context context);
}
