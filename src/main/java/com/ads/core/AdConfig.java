package com.ads.core;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Advert configuration.
 */
public class AdConfig {

    /**
     * The default limit.
     */
    private int defaultLimit;

    /**
     * The max number of cached items.
     */
    private Integer maxNumberCache;

    /**
     * Whether the advertising id is blocked.
     */
    private Boolean blockingIDFA;

    /**
     * How frequently ads are delivered for a particular subscription.
     */
    private int frequencyCap;

    /**
     * The frequency cap duration, in days.
     */
    private int frequencyCapDurationInDays;

    /**
     * When true, HttpServerApi sends requests to the test base URL instead of the live one.
     */
    private Boolean testModeEnabled;

    /**
     * Holds CreativeType values. Its size times maxNumberCache is capped at 23 when initialize
     * runs.
     */
    private List supportedCreativeTypes;

    /**
     * Instantiates a new Advert config with defaults.
     */
    public AdConfig() {
        // With these defaults, two creative types times a cache of 2 gives 4, well under the cap
        // of 23.
        this.defaultLimit = 2;
        this.maxNumberCache = 2;
        this.blockingIDFA = false;
        this.frequencyCap = 0;
        this.frequencyCapDurationInDays = 1;
        this.testModeEnabled = false;
        // Arrays.asList returns a fixed-size list, so add or remove on it throws
        // UnsupportedOperationException.
        this.supportedCreativeTypes = Arrays.asList(CreativeType.INTERSTITIAL_PORTRAIT, CreativeType.INTERSTITIAL_LANDSCAPE);
    }

    // Lowers the cache size until creative types times cache size is at most 23.
    private void limitCreativeTypes() {
        while (supportedCreativeTypes.size() * maxNumberCache > 23) maxNumberCache--;
    }

    /**
     * Sets max number cache.
     *
     * @param maxNumberCache the max number cache
     * @return this config
     */
    public AdConfig setMaxNumberCache(int maxNumberCache) {
        // No range check here. initialize later lowers the value until types times cache is at
        // most 23.
        this.maxNumberCache = maxNumberCache;
        return this;
    }

    /**
     * Sets frequency cap.
     *
     * @param frequencyCap               the frequency cap
     * @param frequencyCapDurationInDays the frequency cap duration in days
     * @return this config
     */
    public AdConfig setFrequencyCap(int frequencyCap, int frequencyCapDurationInDays) {
        this.frequencyCap = frequencyCap;
        this.frequencyCapDurationInDays = frequencyCapDurationInDays;
        return this;
    }

    /**
     * The list is kept by reference, so later changes to the caller's list show up in this config.
     */
    AdConfig setSupportedCreativeTypes(List supportedCreativeTypes) {
        this.supportedCreativeTypes = supportedCreativeTypes;
        return this;
    }

    /**
     * Sets whether the advertising id is blocked.
     *
     * @param blockingIDFA whether the advertising id is blocked
     * @return this config
     */
    public AdConfig setBlockingIDFA(boolean blockingIDFA) {
        this.blockingIDFA = blockingIDFA;
        return this;
    }

    /**
     * The returned list is fixed-size and backed by the argument array.
     */
    public AdConfig setSupportedCreativeTypes(CreativeType... creativeTypes) {
        this.supportedCreativeTypes = Arrays.asList(creativeTypes);
        return this;
    }

    /**
     * Returns the live list, not a copy.
     */
    List getSupportedCreativeTypes() {
        return supportedCreativeTypes;
    }


    /**
     * The cache is clamped before AdManager starts, so the limit holds whatever order the setters
     * were called in.
     */
    public void initialize(String appKey, String clientKey, Context context) {
        limitCreativeTypes();
        AdManager.getInstance().initialize(appKey, clientKey, context);
    }


    /**
     * Applies the same clamp as initialize, then starts with a completion callback.
     */
    public void initializeWithListener(String appKey, String clientKey, Context context, InitListener callback) {
        limitCreativeTypes();
        AdManager.getInstance().initializeWithCallback(appKey, clientKey, context, callback);
    }


    /**
     * Matches by equals on the stored list, so a type left out of setSupportedCreativeTypes is
     * never supported.
     */
    boolean supportsCreativeType(CreativeType type) {
        return supportedCreativeTypes.contains(type);
    }


    /**
     * Sets Test Mode Enabled
     *
     * @param testingEnabled whether test mode is enabled
     * @return this config
     */
    public AdConfig setTestModeEnabled(boolean testingEnabled) {
        this.testModeEnabled = testingEnabled;
        return this;
    }


    Integer getMaxNumberCache() {
        return maxNumberCache;
    }

    Boolean isBlockingIDFA() {
        return blockingIDFA;
    }

    int getFrequencyCap() {
        return frequencyCap;
    }

    public int getFrequencyCapDurationInDays() {
        return frequencyCapDurationInDays;
    }

    /**
     * Set only by the constructor, so it is always 2.
     */
    public int getDefaultLimit() {
        return defaultLimit;
    }

    /**
     * PrefsDataStore.getConfig restores this from the "testModeEnabled" key, defaulting to false.
     */
    Boolean isTestModeEnabled() { return  testModeEnabled; }
}
