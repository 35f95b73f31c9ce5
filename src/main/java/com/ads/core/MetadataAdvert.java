/*
 * Extends AdvertBase with the advertised app's store details, all fixed at construction, and an
 * icon whose URL is known at once but whose bitmap is stored later. The first eight constructor
 * parameters go unchanged to AdvertBase. The rest fill this class's fields in the order they are
 * declared.
 */
package com.ads.core;

import android.graphics.Bitmap;

/**
 * An advert that ships with metadata: an icon, which is cached beside the creative, and the
 * advertised app's details.
 */
class MetadataAdvert extends AdvertBase {
    private final String iconUrl;
    private final String appName;
    private final String description;
    private final String ageRating;
    private final String appSize;
    private final String averageReview;
    /**
     * Review figures, size, version and price are all kept as strings; nothing here parses them
     * into numbers.
     */
    private final String totalReviews;
    private final String category;
    private final String appVersion;
    private final String price;
    private final String currency;
    private final String developerName;
    private final String ctaText;
    /**
     * The only mutable field: null until setIconBitmap stores a bitmap. Every other field is
     * final.
     */
    private Bitmap iconBitmap;

    MetadataAdvert(String applicationId, String subscriptionId, String targetingId, String storeId,
            String customUrl, boolean blockingInstalledApp, Integer frequencyCap,
            Integer frequencyCapDurationInDays, String iconUrl, String appName, String description,
            String ageRating, String appSize, String averageReview, String totalReviews,
            String category, String appVersion, String price, String currency,
            String developerName, String ctaText) {
        super(applicationId, subscriptionId, targetingId, storeId, customUrl, blockingInstalledApp,
                frequencyCap, frequencyCapDurationInDays);
        this.iconUrl = iconUrl;
        this.appName = appName;
        this.description = description;
        this.ageRating = ageRating;
        this.appSize = appSize;
        this.averageReview = averageReview;
        this.totalReviews = totalReviews;
        this.category = category;
        this.appVersion = appVersion;
        this.price = price;
        this.currency = currency;
        this.developerName = developerName;
        this.ctaText = ctaText;
    }

    String getIconUrl() {
        return iconUrl;
    }

    void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }
}
