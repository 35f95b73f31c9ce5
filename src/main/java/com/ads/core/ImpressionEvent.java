package com.ads.core;

/**
 * A {@link AdvertInfo} for an advert that was shown.
 */
class ImpressionEvent extends AdvertInfo {

    ImpressionEvent(String creativeId, String subscriptionId, String targetingId, String packageId, CreativeType type) {
        super(creativeId, subscriptionId, targetingId, packageId, type);
    }
}
