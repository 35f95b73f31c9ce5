/*
 * Holds the app's keys and the device's identifiers, screen size and locale, all fixed at
 * construction. Two values can change later: the frequency-cap expiration, replaced through its
 * setter, and the first-bootup flag, which can only be cleared. The tests build one with appInfo,
 * hand it to AdManager.setSettings and save it with SdkHelper.saveAppInfo.
 */
package com.ads.core;

import java.util.Date;

/**
 * What InitTask learns of the app and the device, sent with every request and analytics event.
 */
class AppInfo {
    private final String appKey;
    private final String clientKey;
    private final String advertisingId;
    private final String resolution;
    private final String country;
    private final String locale;
    private final String osVersion;
    /**
     * Not final, unlike the device fields: setFrequencyCapExpiration can replace it after
     * construction.
     */
    private Date frequencyCapExpiration;
    /**
     * Boxed, so height and width may each be null; the getters return them unchanged.
     */
    private final Integer height;
    private final Integer width;
    /**
     * Takes the constructor's value, and only clearFirstBootup changes it, always to false;
     * nothing here sets it back to true.
     */
    private boolean firstBootup;
    private final boolean compactLayout;

    AppInfo(String appKey, String clientKey, String advertisingId, String resolution,
            String country, String locale, String osVersion, Date frequencyCapExpiration,
            Integer height, Integer width, boolean firstBootup, boolean compactLayout) {
        this.appKey = appKey;
        this.clientKey = clientKey;
        this.advertisingId = advertisingId;
        this.resolution = resolution;
        this.country = country;
        this.locale = locale;
        this.osVersion = osVersion;
        this.frequencyCapExpiration = frequencyCapExpiration;
        this.height = height;
        this.width = width;
        this.firstBootup = firstBootup;
        this.compactLayout = compactLayout;
    }

    String getAppKey() {
        return appKey;
    }

    String getClientKey() {
        return clientKey;
    }

    String getAdvertisingId() {
        return advertisingId;
    }

    String getResolution() {
        return resolution;
    }

    String getCountry() {
        return country;
    }

    String getLocale() {
        return locale;
    }

    String getOsVersion() {
        return osVersion;
    }

    Date getFrequencyCapExpiration() {
        return frequencyCapExpiration;
    }

    void setFrequencyCapExpiration(Date frequencyCapExpiration) {
        this.frequencyCapExpiration = frequencyCapExpiration;
    }

    Integer getHeight() {
        return height;
    }

    Integer getWidth() {
        return width;
    }

    boolean isFirstBootup() {
        return firstBootup;
    }

    void clearFirstBootup() {
        firstBootup = false;
    }

    /**
     * True on a tall screen, where interstitials use the compact grid.
     */
    boolean isCompactLayout() {
        return compactLayout;
    }
}
