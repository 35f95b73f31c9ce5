/*
 * Caches an advert's assets, reporting success as a boolean.
 */
package com.ads.core;

interface AdCacher {
    boolean cacheAd(AdvertBase ad);
}
