package com.ads.core;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Per-format queue. selectAd walks ads with index, cached ads wait in cachedAds, served ads move
 * to readyAds, and ads pulled out by the filters wait in skippedAds or frequencyCappedAds. Refill,
 * cache and poll threads share it, so ads and index change only while holding this queue.
 */
class AdQueue {

    private int index;
    private final List ads;
    private final AdFilter filter;
    private final QueueProvider queueProvider;
    private String placement;
    final CreativeType format;
    final AdCacher cacher;

    final Queue cachedAds; // of all cached ads (ready to display)
    final Queue readyAds; // ads already served
    private final Queue skippedAds; // e.g. hit frequencyCap
    private final Queue frequencyCappedAds;
    final Queue retryAds;
    private final Queue failedAds;

    private final SdkHelper scheduler;

    final AtomicBoolean refreshing = new AtomicBoolean();
    volatile boolean refreshPending;
    final AtomicInteger pendingLoads = new AtomicInteger();

    AdQueue(CreativeType format) {
        this.scheduler = new SdkHelper();
        this.filter = new AdFilter();
        this.queueProvider = new QueueProviderImpl();
        this.cacher = new ImageCacher();

        this.ads = new ArrayList();
        this.cachedAds = new ConcurrentLinkedQueue();
        this.readyAds = new ConcurrentLinkedQueue();
        this.skippedAds = new ConcurrentLinkedQueue();
        this.frequencyCappedAds = new ConcurrentLinkedQueue();
        this.retryAds = new ConcurrentLinkedQueue();
        this.failedAds = new ConcurrentLinkedQueue();

        this.format = format;
        this.index = 0;
    }

    private void waitMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Log.e("ADKIT", "Timed out while waiting!", e);
        }
    }

    /**
     * On a missing bitmap the ad stays in ads, put back at the current index if it had left, and
     * false is returned.
     */
    private synchronized boolean prepareAssets(AdvertBase ad) {

        // has android trashed the cached image?
        Bitmap cachedBitmap = AdManager.getInstance().getBitmap(ad.getCreative().getImageUrl());
        if (cachedBitmap != null) {
            ad.getCreative().setBitmap(cachedBitmap);
        } else {
            Log.w("ADKIT", "Android has trashed cached creative image.");
            if (!ads.contains(ad)) ads.add(Math.min(index, ads.size()), ad); // leave it in queue
            return false;
        }

        // does the ad need an icon?
        if (ad instanceof MetadataAdvert) {
            MetadataAdvert metadataAdvert = (MetadataAdvert) ad;

            cachedBitmap = AdManager.getInstance().getBitmap(metadataAdvert.getIconUrl());
            if (cachedBitmap != null) {
                metadataAdvert.setIconBitmap(cachedBitmap);
            } else {
                Log.w("ADKIT", "Android has trashed cached icon image.");
                if (!ads.contains(ad)) ads.add(Math.min(index, ads.size()), ad); // leave it in queue
                return false;
            }
        }
        return true;
    }

    /**
     * pendingLoads rises before the thread starts so waitForPending can't see zero while this load
     * is outstanding. CacheAdTask lowers it.
     */
    private void submitCache(final AdvertBase ad) {
        CacheAdTask cacheTask = new CacheAdTask(this, ad);
        pendingLoads.incrementAndGet();
        scheduler.startThread(cacheTask, 1);
    }

    /**
     * Retries are resubmitted first and count while they load. With cache size 5, two ads cached
     * and no retries, up to three new ads are selected.
     */
    final void refill() {
        if (!retryAds.isEmpty()) {
            retryFailed();
        }
        int capacity = AdManager.getInstance().getConfig().getMaxNumberCache();
        int remaining = capacity - cachedAds.size() - retryAds.size() - pendingLoads.get();
        ArrayList<AdvertBase> newAds = new ArrayList();

        // find new ads until capacity
        for (int i = 0; i < remaining; i++) {
            AdvertBase selected = selectAd();
            if (selected == null) {
                Log.i("ADKIT", "No more valid ads available to cache.");
                break;
            }
            newAds.add(selected);
            submitCache(selected);
        }
        // Blocks until every load submitted above, retries included, has finished.
        waitForPending();

        // prevent duplicates when we have some overflow ads in queue
        newAds.retainAll(cachedAds);
        // The line above kept only new ads that reached cachedAds. Removing every copy and
        // appending one each leaves such an ad exactly once, at the tail.
        cachedAds.removeAll(newAds);
        cachedAds.addAll(newAds);
    }

    /**
     * Polls with a growing delay of 5, 7, 10, 15, 22 ms and so on. Each step adds half the last
     * wait, and the compound assignment truncates to int.
     */
    private void waitForPending() {
        int waitTime = 5;
        while (pendingLoads.get() > 0) {
            waitMillis(waitTime);
            waitTime += 0.5 * waitTime;
        }
    }

    /**
     * Each ad leaves retryAds when resubmitted, and a failing load puts it back.
     */
    private void retryFailed() {
        Iterator iterator = retryAds.iterator();
        while (iterator.hasNext()) {
            AdvertBase ad = (AdvertBase) iterator.next();
            submitCache(ad);
            iterator.remove();
        }
    }

    /**
     * Called after a new ad is cached. The ad added last to readyAds leaves the queue, and
     * AdManager releases its bitmaps.
     */
    final void releaseOverflowAd() {
        Object[] overflow = readyAds.toArray();
        if (overflow.length > 0) {
            AdvertBase ad = (AdvertBase) overflow[overflow.length - 1]; // release most recent
            readyAds.remove(ad);
            AdManager.getInstance().releaseBitmaps(ad);
        }
    }

    /**
     * Ads rejoin the rotation once isCapped turns false, and leave frequencyCappedAds.
     */
    private void restoreCapped() {
        Iterator iter = frequencyCappedAds.iterator();
        while (iter.hasNext()) {
            AdvertBase ad = (AdvertBase) iter.next();
            if (!filter.isCapped(ad)) {
                ads.add(ad);
                iter.remove();
            }
        }
    }

    /**
     * Fires the generic available callback, then the interstitial or native one for this format.
     */
    final void notifyAvailable() {
        AdManager.getInstance().getCallback().onAdsAvailable(format);
        if (format == CreativeType.INTERSTITIAL_PORTRAIT) {
            AdManager.getInstance().getCallback().onInterstitialPortraitAvailable();
        } else if (format == CreativeType.INTERSTITIAL_LANDSCAPE) {
            AdManager.getInstance().getCallback().onInterstitialLandscapeAvailable();
        } else {
            AdManager.getInstance().getCallback().onNativeAdsAvailable(format.getLayout(), format.getSize());
        }
    }

    /**
     * The unavailable counterpart, called when a load finds no ads.
     */
    private void notifyUnavailable() {
        AdManager.getInstance().getCallback().onAdsUnavailable(format);
        if (format == CreativeType.INTERSTITIAL_PORTRAIT) {
            AdManager.getInstance().getCallback().onInterstitialPortraitUnavailable();
        } else if (format == CreativeType.INTERSTITIAL_LANDSCAPE) {
            AdManager.getInstance().getCallback().onInterstitialLandscapeUnavailable();
        } else {
            AdManager.getInstance().getCallback().onNativeAdsUnavailable(format.getLayout(), format.getSize());
        }
    }

    /**
     * Serves cachedAds before readyAds. An ad failing canShow is dropped and the next one tried by
     * recursion, and null comes back once both are empty. A refill is scheduled on every call that
     * gets past the filters, even when no ad was found.
     */
    AdvertBase pollReady() {
        AdvertBase ad = null;

        if (!cachedAds.isEmpty()) {
            ad = (AdvertBase) cachedAds.remove(); // always serve freshly cached first
            if (!filter.canShow(ad)) {
                return pollReady();
            }
        } else if (!readyAds.isEmpty()) {
            ad = (AdvertBase) readyAds.remove();
            if (!filter.canShow(ad)) { // check frequency cap and IDFA block
                return pollReady();
            }
        }

        // try refilling queue
        scheduler.startThread(new CacheRefillTask(this), 1);

        // prepare assets for displaying ad
        if (ad != null) {
            // An ad whose images are gone goes to failedAds so selectAd tries it first, and
            // another ad is polled. A served ad stays in readyAds so it can be served again.
            if (!prepareAssets(ad)) { // check images are still cached
                failedAds.add(ad);
                ad = pollReady();
            } else {
                readyAds.add(ad);
            }
        }
        return ad;
    }

    void setPlacement(String placement) {
        this.placement = placement;
    }

    String getPlacement() {
        return placement;
    }

    void load() {
        // The list is fetched before clearing. frequencyCappedAds, failedAds and index survive a
        // load, and selectAd wraps index to 0 when it passes the end.
        final List<AdvertBase> newAds = queueProvider.fetchAds(placement);
        synchronized (this) {
            cachedAds.clear();
            readyAds.clear();
            skippedAds.clear();
            retryAds.clear();
            ads.clear();
            if (newAds == null || newAds.isEmpty()) {
                notifyUnavailable();
            } else {
                ads.addAll(newAds);
                scheduler.startThread(new CacheRefillTask(this), 1);
            }
        }
    }

    /**
     * Returns an ad to cache
     */
    synchronized AdvertBase selectAd() {

        // restore previously frequency capped ads that are no longer capped
        restoreCapped();

        // Loops until an ad passes the filters or ads is empty. Blocked ads are dropped, capped
        // ones are parked in frequencyCappedAds, and ones at the skip threshold go to skippedAds.
        // A failed ad still in ads is tried before the rotation and doesn't advance index.
        AdvertBase ad = null;
        while (!ads.isEmpty()) {
            if (index >= ads.size()) {
                index = 0;
            }

            // one of the failed ads, try first
            boolean failed = false;
            if (!failedAds.isEmpty()) {
                ad = (AdvertBase) failedAds.poll();
                if (ads.contains(ad)) {
                    failed = true;
                } else {
                    ad = (AdvertBase) ads.get(index);
                }
            } else { // around we go
                ad = (AdvertBase) ads.get(index);
            }

            if (filter.isIdfaBlocked(ad)) {
                ads.remove(ad);
                continue;
            }
            if (filter.isCapped(ad)) {
                Log.i("ADKIT", "Won't cache, creativeId=" + ad.getCreative().getCreativeId() + " has reached frequency cap.");
                frequencyCappedAds.add(ad);
                ads.remove(ad);
                continue;
            }
            if (filter.reachedFrequencyCap(ad)) {
                skippedAds.add(ad);
                ads.remove(ad);
                continue;
            }
            if (!failed) {
                index++;
            }
            return ad;
        }
        // all ads have been frequency capped for this app so use next fc
        if (!skippedAds.isEmpty()) {
            // The skipped ad goes back into ads and is returned without filtering. The result is
            // null only when skippedAds is also empty.
            ad = (AdvertBase) skippedAds.remove();
            ads.add(ad);
        } else {
            ad = null;
        }
        return ad;
    }

    @Override
    public String toString() {
        // The cached count includes ads already served.
        return "AdQueue{" +
                "total number of ads=" + ads.size() +
                ", number of cached ads=" + (cachedAds.size() + readyAds.size()) +
                '}';
    }
}
