/*
 * A caller subclasses this and overrides only the events it cares about, as the tests' Recorder
 * overrides failure and the two interstitial-available calls; the rest stay silent.
 */
package com.ads.core;

/**
 * The ad kit's callbacks. Every method does nothing until overridden.
 */
public class InitListener {

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onAdsAvailable(CreativeType type) {
    }

    public void onAdsUnavailable(CreativeType type) {
    }

    public void onInterstitialPortraitAvailable() {
    }

    public void onInterstitialLandscapeAvailable() {
    }

    public void onInterstitialPortraitUnavailable() {
    }

    public void onInterstitialLandscapeUnavailable() {
    }

    /**
     * Native formats arrive as a layout and a size, the parts that CreativeType.getLayout and
     * getSize split from the enum name.
     */
    public void onNativeAdsAvailable(String layout, String size) {
    }

    public void onNativeAdsUnavailable(String layout, String size) {
    }

    public void onNetworkError() {
    }

    public void onAdDisplayed() {
    }
}
