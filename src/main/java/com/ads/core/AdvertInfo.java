/*
 * Holds the identifiers of the advert an analytics event is about, and its creative type.
 * ImpressionEvent and ClickEvent extend it and pass their values straight to this constructor.
 * Each field is set once and only read afterwards.
 */
package com.ads.core;

/**
 * The advert an analytics event is about.
 */
class AdvertInfo {
    private final String creativeId;
    private final String subscriptionId;
    private final String targetingId;
    private final String advertiserId;
    private final CreativeType creativeType;

    AdvertInfo(String creativeId, String subscriptionId, String targetingId, String advertiserId,
            CreativeType creativeType) {
        this.creativeId = creativeId;
        this.subscriptionId = subscriptionId;
        this.targetingId = targetingId;
        this.advertiserId = advertiserId;
        this.creativeType = creativeType;
    }

    String getCreativeId() {
        return creativeId;
    }

    String getSubscriptionId() {
        return subscriptionId;
    }

    /**
     * A null subscription id means the advert has none; the tests' advert helper gives one only to
     * adverts with a cap.
     */
    boolean hasSubscriptionId() {
        return subscriptionId != null;
    }

    String getTargetingId() {
        return targetingId;
    }

    String getAdvertiserId() {
        return advertiserId;
    }

    CreativeType getCreativeType() {
        return creativeType;
    }
}
