/*
 * Presents one advert: run builds the interstitial through SdkHelper, records a tracking event for
 * it, shows it, and then tells the registered callback. SdkHelper.runOnMainThread runs it on the
 * main thread.
 */
package com.ads.core;

import android.content.Context;

class AdShowTask implements Runnable {

    final SdkHelper sdkHelper;
    final Context appContext;
    final Advert advert;

    AdShowTask(SdkHelper sdkHelper, Context appContext, Advert advert) {
        this.sdkHelper = sdkHelper;
        this.appContext = appContext;
        this.advert = advert;
    }

    @Override
    public void run() {
        // Present interstitial advert
        InterstitialAd interstitial = sdkHelper.createInterstitial(appContext, advert);
        AdManager.getInstance().trackEvent(interstitial.getAdvert(), appContext);
        interstitial.show();

        // Notify the callback
        AdManager.getInstance().getCallback().onAdDisplayed();
    }
}
