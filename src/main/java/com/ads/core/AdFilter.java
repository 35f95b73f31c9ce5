/*
 * Decides whether an ad may be cached or shown, using state shared through AdManager: a list of
 * blocked targeting ids and frequency caps. An ad with its own cap is checked against the
 * tracker's per-subscription counters. Any other ad is checked by a per-creative count against a
 * configured limit.
 */
package com.ads.core;

import android.util.Log;

class AdFilter {

    /**
     * A limit of zero or less turns the check off. With limit 3, counts 0 to 2 pass and a count of
     * 3 caps the ad.
     */
    private boolean exceedsFrequencyCap(AdvertBase ad) {
        int maxFrequency = AdManager.getInstance().getConfig().getFrequencyCap();
        if (maxFrequency > 0) {
            Creative creative = ad.getCreative();
            int frequency = AdManager.getInstance().getFrequencyCapCount(creative.getCreativeId());
            if (frequency < maxFrequency) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
    public boolean canShow(AdvertBase ad) {
        return !isIdfaBlocked(ad) && !isCapped(ad);
    }

    public boolean isCapped(AdvertBase ad) {
        if (ad.hasFrequencyCap()) {
            return AdManager.getInstance().getFrequencyTracker().isAdCapped(ad);
        }
        return exceedsFrequencyCap(ad);
    }

    public boolean isIdfaBlocked(AdvertBase ad) {
        boolean blocked = AdManager.getInstance().getFrequencyTracker().containsAd(ad);
        if (blocked) {
            Log.i("ADKIT", "Ad is blocked for this IDFA. creativeId=" + ad.getCreative().getCreativeId());
        }
        return blocked;
    }

    public boolean reachedFrequencyCap(AdvertBase ad) {
        Creative creative = ad.getCreative();
        int maxFrequency = AdManager.getInstance().getConfig().getDefaultLimit();
        int frequency = AdManager.getInstance().getFrequencyCapCount(creative.getCreativeId());
        return frequency >= maxFrequency;
    }

}
