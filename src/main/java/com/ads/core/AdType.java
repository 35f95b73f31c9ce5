package com.ads.core;

/**
 * The different types of ad that can be requested
 */
enum AdType {
    /**
     * Declaration order fixes the ordinals, so new entries go at the end to keep existing ones.
     */
    INTERSTITIAL,
    NATIVE
}
