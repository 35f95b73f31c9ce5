/*
 * Downloads an ad's creative image over HTTP, plus the icon for metadata adverts. Each is decoded
 * into a bitmap and stored in AdManager's bitmap cache under its URL. cacheAd drives the steps,
 * creative first and then icon, each through downloadBitmap and fetchWithRetry. fetchWithRetry
 * keeps retrying transient failures on the calling thread. A false result means an image could not
 * be read or decoded, and the caller decides what to do next.
 */
package com.ads.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class ImageCacher implements AdCacher {

    /**
     * A new client for each request means no connection state is shared between attempts.
     */
    private HttpClient createClient() {
        return new DefaultHttpClient();
    }

    /**
     * The bitmap is stored under its own URL, the same key prepareAssets later looks up.
     */
    private boolean cacheCreative(Creative creative) {
        String url = creative.getImageUrl();
        Bitmap bitmap = downloadBitmap(url);
        boolean cached = true;

        if (bitmap == null) {
            Log.e("ADKIT", "Caching of creative image failed. creativeId=" + creative.getCreativeId());
            cached = false;
        } else {
            AdManager.getInstance().cacheBitmap(url, bitmap);
        }
        return cached;
    }

    /**
     * Non-2xx, non-4xx responses and IOExceptions are retried every 10 seconds by recursion,
     * without a limit, blocking the calling thread. A 4xx response is returned without retrying.
     */
    private HttpResponse fetchWithRetry(String url) {
        HttpResponse httpResponse = null;
        try {
            HttpClient httpClient = createClient();
            httpResponse = httpClient.execute(new HttpGet(url));
            // NetUtils.isSuccessful logs each non-2xx status before this check.
            if (!NetUtils.isSuccessful(httpResponse.getStatusLine())
                    && !NetUtils.isClientError(httpResponse.getStatusLine())) {
                Log.w("ADKIT", "Failed when attempting to cache. Retrying (will repeat every 10 seconds)");
                NetUtils.sleep(10000);
                httpResponse = fetchWithRetry(url);
            }
        } catch (IOException e) {
            // The network error callback fires on every failed attempt, so a long outage triggers
            // it once every 10 seconds.
            AdManager.getInstance().getCallback().onNetworkError();
            Log.w("ADKIT", "Failed to reach server for caching. Retrying (will repeat every 10 seconds)");
            NetUtils.sleep(10000);
            httpResponse = fetchWithRetry(url);
        }
        return httpResponse;
    }

    /**
     * Returns true for ads that are not metadata adverts, since they have no icon to fetch.
     */
    private boolean cacheIcon(AdvertBase ad) {
        boolean cached = true;

        // does icon image need caching?
        if (ad instanceof MetadataAdvert) {
            MetadataAdvert metadataAdvert = (MetadataAdvert) ad;
            String url = metadataAdvert.getIconUrl();
            Bitmap bitmap = downloadBitmap(url);
            if (bitmap == null) {
                cached = false;
                Log.e("ADKIT", "Caching of icon and hence the native ad failed. creativeId=" + ad.getCreative().getCreativeId());
            } else {
                AdManager.getInstance().cacheBitmap(url, bitmap);
            }
        }
        return cached;
    }

    /**
     * A 4xx body reaches the decoder too. decodeStream returns null when the content isn't an
     * image, which callers treat as a failed cache. The stream is closed after decoding.
     */
    public Bitmap downloadBitmap(String url) {
        // Returns only once some response has arrived, since fetchWithRetry returns only with one.
        HttpResponse httpResponse = fetchWithRetry(url);
        InputStream inputStream;
        try {
            HttpEntity entity = httpResponse.getEntity();
            inputStream = entity.getContent();
        } catch (IOException e) {
            Log.w("ADKIT", "Failed when converting cache return.");
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            Log.w("ADKIT", "Failed to close cache return.");
        }
        return bitmap;
    }

    @Override
    public boolean cacheAd(AdvertBase ad) {
        boolean cached = true;

        // The && short-circuits, so the icon is not downloaded when the creative fails. If the
        // creative succeeds but the icon fails, the creative's bitmap stays cached.
        if (!(cacheCreative(ad.getCreative()) && cacheIcon(ad))) {
            cached = false;
        } else {
            Log.i("ADKIT", "Ad image was cached successfully. creativeId=" + ad.getCreative().getCreativeId());
        }
        return cached;
    }
}
