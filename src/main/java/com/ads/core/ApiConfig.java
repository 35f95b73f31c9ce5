/*
 * Keeps the backend base addresses, endpoint paths, query parameter names and fixed values as
 * constants whose string form is the raw text.
 */
package com.ads.core;

/**
 * Backend routes
 */
enum ApiConfig {

    // baseUrl
    BASE("https://ads.adkit.example/v2"),
    TEST_BASE("http://test-ads.adkit.example/v2"),

    // actions
    URL_FETCH_QUEUE_IDS("/launch"),
    URL_FETCH_ADS("/ads"),
    URL_FETCH_BLOCKED_TARGETING_IDS("/blocked"),

    // parameter names
    PARAM_IDFA("idfa"),
    PARAM_COUNTRY("country"),
    PARAM_OS("operatingSystem"),
    PARAM_OS_VERSION("operatingSystemVersion"),
    PARAM_RESOLUTION("resolution"),
    PARAM_CREATIVE_TYPES("creativeTypes"),
    PARAM_QUEUE_ID("queueId"),

    // parameter values
    VALUE_OS("android");

    private final String value;

    ApiConfig(String value) {
        this.value = value;
    }

    /**
     * String concatenation calls this, so "" + BASE + URL_FETCH_ADS yields the base address
     * followed by /ads.
     */
    @Override
    public String toString() {
        return value;
    }
}
