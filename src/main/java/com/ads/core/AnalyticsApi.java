package com.ads.core;

import org.json.JSONObject;

// internal class
// provides api for tracking different analytical events within ad serving
interface AnalyticsApi {

    /**
     * Each method returns the HTTP status code, or 0 when the request fails.
     */
    public int sendBootup(JSONObject bootup);
    public int sendClick(JSONObject click);
    public int sendImpression(JSONObject impression);
}
