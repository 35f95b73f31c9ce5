package com.ads.core;

// internal class
// responsible for sending all analytics to {@link AnalyticsApi}
interface AnalyticsTracker {

    // Bootup
    public abstract boolean trackBootup();
    // Click
    public abstract boolean trackClick(ClickEvent ad);
    // Impression
    public abstract boolean trackImpression(ImpressionEvent ad);
}
