package com.ads.core;

/**
 * A plain interstitial advert: the creative image and where a tap leads.
 */
class Advert extends AdvertBase {

    Advert(String applicationId, String subscriptionId, String targetingId, String storeId,
            String customUrl, boolean blockingInstalledApp, Integer frequencyCap,
            Integer frequencyCapDurationInDays) {
        super(applicationId, subscriptionId, targetingId, storeId, customUrl, blockingInstalledApp,
                frequencyCap, frequencyCapDurationInDays);
    }
}
