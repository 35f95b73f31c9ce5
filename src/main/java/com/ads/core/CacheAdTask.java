/*
 * Caches one ad on a worker thread. On failure the ad goes to the queue's retry list; on success
 * it goes to the cached list and availability is announced.
 */
package com.ads.core;

class CacheAdTask implements Runnable {

    private final AdvertBase advert;
    final AdQueue queue;

    public CacheAdTask(AdQueue queue, AdvertBase advert) {
        this.queue = queue;
        this.advert = advert;
    }

    @Override
    public void run() {
        if (!queue.cacher.cacheAd(advert)) {
            queue.retryAds.add(advert);
        } else {
            queue.cachedAds.add(advert);
            queue.notifyAvailable();
            if (!queue.readyAds.isEmpty()) {
                queue.releaseOverflowAd();
            }
        }
        // Runs on both paths, so the wait loop in refill can end.
        queue.pendingLoads.decrementAndGet();
    }
}
