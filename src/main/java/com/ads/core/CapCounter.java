package com.ads.core;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Impressions of one subscription within its current period: at most limit impressions in
 * durationInDays days, the period ending at expiration.
 */
class CapCounter {
    private final int limit;
    private final int durationInDays;
    private int count;
    private Date expiration;

    CapCounter(int limit, int durationInDays) {
        this(limit, durationInDays, 0, periodEnd(durationInDays));
    }

    CapCounter(int limit, int durationInDays, int count, Date expiration) {
        this.limit = limit;
        this.durationInDays = durationInDays;
        this.count = count;
        this.expiration = expiration;
    }

    private static Date periodEnd(int durationInDays) {
        return new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(durationInDays));
    }

    private boolean isExpired() {
        return new Date().after(expiration);
    }

    /**
     * Counts one impression; once the period has expired a new one starts with this impression.
     */
    void addImpression(AdvertBase ad) {
        if (isExpired()) {
            count = 0;
            expiration = periodEnd(durationInDays);
        }
        count++;
    }

    boolean isBelowCap() {
        return isExpired() || count < limit;
    }

    int getLimit() {
        return limit;
    }

    int getDurationInDays() {
        return durationInDays;
    }

    int getCount() {
        return count;
    }

    Date getExpiration() {
        return expiration;
    }
}
