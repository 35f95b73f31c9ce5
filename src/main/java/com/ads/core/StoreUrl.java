package com.ads.core;

// internal enum
// represents urls used for store ads
enum StoreUrl {
    /**
     * Prefix for store links. The package id is appended directly.
     */
    BASE("market://details?id=");

    private final String url;

    private StoreUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
