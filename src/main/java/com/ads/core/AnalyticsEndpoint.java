package com.ads.core;

// internal enum
// represents analytics api endpoints (name and url)
enum AnalyticsEndpoint {
    /**
     * Base URLs are joined to the paths below by plain concatenation, so each path starts with
     * "/".
     */
    BASE_URL("https://ads.adkit.example/v2/analytics"),
    BASE_URL_TEST("http://test-ads.adkit.example/v2/analytics"),
    BOOTUP("/bootup"),
    CLICK("/click"),
    IMPRESSION("/impression");

    private final String url;

    private AnalyticsEndpoint(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
