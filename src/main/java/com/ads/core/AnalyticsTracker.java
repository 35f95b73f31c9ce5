package com.ads.core;

// internal class
// responsible for sending all analytics to {@link AnalyticsApi}
interface AnalyticsTracker {

    // Bootup
    boolean trackBootup();
    // Click
    boolean trackClick(ClickEvent ad);
    // Impression
    boolean trackImpression(ImpressionEvent ad);
}
