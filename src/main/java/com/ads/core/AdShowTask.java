package com.ads.core;

import android.content.Context;

/**
 * Runs on the main thread through SdkHelper.runOnMainThread. It queues the advert before showing
 * it, then reports the display.
 */
class AdShowTask implements Runnable {

    final SdkHelper sdkHelper;
    final Context appContext;
    final AdListener adRequest;

    AdShowTask(SdkHelper sdkHelper, Context appContext, AdListener adRequest) {
        this.sdkHelper = sdkHelper;
        this.appContext = appContext;
        this.adRequest = adRequest;
    }

    @Override
    public void run() {
        // Present interstitial advert
        InterstitialAd interstitial = sdkHelper.createInterstitial(appContext, adRequest);
        AdManager.getInstance().queueAdvert(interstitial.getAdvert(), appContext);
        interstitial.show();

        // Notify the callback
        AdManager.getInstance().getCallback().onAdDisplayed();
    }
}
