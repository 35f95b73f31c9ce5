/*
 * Common data for a served ad: ids, store and custom targets, and optional frequency cap settings,
 * all fixed at construction. The creative is attached afterwards through setCreative. buildIntent
 * chooses where a click leads, and buildSubscriptionKey derives a key for per-subscription capping
 * when a cap is set.
 */
package com.ads.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

// internal class
abstract class AdvertBase {
    /**
     * Not set by the constructor. The parsers attach it right after building the ad, and
     * getCreative returns null until then.
     */
    private Creative creative;
    protected final String applicationId;
    protected final String subscriptionId;
    protected final String targetingId;
    protected final String storeId; // google play id
    protected final String customUrl; // hard coded intent override
    protected final boolean blockingInstalledApp;
    /**
     * Null when the server sent no cap; hasFrequencyCap needs both this and the duration.
     */
    protected final Integer frequencyCap;
    protected final Integer frequencyCapDurationInDays; // in days

    public AdvertBase(String applicationId, String subscriptionId,
            String targetingId, String storeId, String customUrl,
            boolean blockingInstalledApp, Integer frequencyCap,
            Integer frequencyCapDurationInDays) {
        this.applicationId = applicationId;
        this.subscriptionId = subscriptionId;
        this.targetingId = targetingId;
        this.storeId = storeId;
        this.customUrl = customUrl;
        this.blockingInstalledApp = blockingInstalledApp;
        this.frequencyCap = frequencyCap;
        this.frequencyCapDurationInDays = frequencyCapDurationInDays;
    }

    private boolean isCustomUrlUsable() {
        // the custom url is only used when installed apps are not blocked
        return !blockingInstalledApp && customUrl != null;
    }

    /**
     * Prefers the custom URL when it is usable and an installed activity can handle it. Otherwise
     * it opens the store page by appending storeId to the StoreUrl.BASE prefix, so storeId
     * com.example.game becomes that prefix followed by com.example.game.
     */
    Intent buildIntent(Context context) {
        Intent intent;
        if (isCustomUrlUsable()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(customUrl));
            // verify that the intent will resolve to an activity
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                Log.i("ADKIT", "Opening customUrl=" + customUrl);
            } else {
                Log.i("ADKIT", "Not possible to open customUrl=" + customUrl);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StoreUrl.BASE + storeId));
            }
        } else { // fall back to store ad
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StoreUrl.BASE + storeId));
        }
        return intent;
    }

    public Creative getCreative() {
        return creative;
    }

    public void setCreative(Creative creative) {
        this.creative = creative;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getTargetingId() {
        return targetingId;
    }

    public boolean hasFrequencyCap() {
        return frequencyCap != null && frequencyCapDurationInDays != null;
    }

    Integer getFrequencyCap() {
        return frequencyCap;
    }

    Integer getFrequencyCapDurationInDays() {
        return frequencyCapDurationInDays;
    }

    /**
     * Returns null unless there is a subscription id and a complete frequency cap. Otherwise it
     * joins the creative id and subscription id with no separator, e.g. creative c1 and
     * subscription s9 give c1s9.
     */
    String buildSubscriptionKey() {
        String subscriptionKey = null;
        if (subscriptionId != null && hasFrequencyCap()) {
            subscriptionKey = creative.getCreativeId() + subscriptionId;
        }
        return subscriptionKey;
    }

    @Override
    public String toString() {
        return "Ad{" +
                "applicationId='" + applicationId + '\'' +
                ", subscriptionId='" + subscriptionId + '\'' +
                ", targetingId='" + targetingId + '\'' +
                ", storeId='" + storeId + '\'' +
                ", creative=" + creative.toString() +
                '}';
    }
}
