/*
 * Single shared coordinator for the ad kit. It starts initialization on a background task, serves
 * queued interstitials, counts impressions against frequency caps, reference-counts cached bitmaps
 * and throttles analytics sends. Config, settings, the frequency tracker and the impression-count
 * map are read lazily from SdkHelper storage, using the last context passed to an entry point. The
 * queue map, keyed by CreativeType, is filled by loadQueues and kept in step with the server by
 * QueueProviderImpl.refreshQueues; showQueuedInterstitial polls it. The loading and sending flags
 * stop duplicate background work and are reset through clearInitializing and clearSending.
 */
package com.ads.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdManager {
    // flag to tell you if you've initted already
    private boolean initialized = false;
    /**
     * True once an InitTask has been started and until clearInitializing runs; configureSdk skips
     * reinitializing while it is set.
     */
    private boolean loading = false;
    /**
     * True while an EventSendTask is running, so trackEvent queues new events instead of starting
     * a second send.
     */
    private boolean sending = false;
    // context and callback - need to know where to call from
    private Context context;
    private InitListener callback;
    private final AnalyticsTracker analyticsTracker = new AnalyticsTrackerImpl();
    private final QueueProvider queueProvider = new QueueProviderImpl();
    private final SdkHelper storage = new SdkHelper();
    /**
     * Ad queues keyed by CreativeType. QueueProviderImpl edits this map in place and removes
     * entries while iterating over it, which ConcurrentHashMap's weakly consistent iterators
     * allow.
     */
    private Map queues = new ConcurrentHashMap();
    /**
     * Impression counts per creative id. getFrequencyCaps loads them lazily from storage, and
     * incrementFrequencyCap writes each new count back there.
     */
    private ConcurrentHashMap frequencyCaps;
    /**
     * Values are Pair(bitmap, reference count) keyed by URL. Without an overridden sizeOf,
     * LruCache counts entries, so the limit is max heap bytes divided by 8192, e.g. a 64 MB heap
     * gives 8192 entries.
     */
    private android.support.v4.util.LruCache bitmapCache =
new android.support.v4.util.LruCache(
            (int) Runtime.getRuntime().maxMemory() / 1024 / 8);

    private static AdManager instance = null;

    private AdManager() {

    }

    /**
     * Creates the single instance on first call; the other classes reach the shared state through
     * it.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private AdConfig config;
    private FrequencyTracker frequencyTracker;
    private AppInfo settings;
    private AnalyticsQueue analyticsQueue;

    /**
     * Stores the context and listener for later lazy loads, then reports onFailure for a missing
     * context, failed initialization, no queue for the type, or an empty queue. On success the
     * impression is recorded before the listener hears of it and before the ad is handed to
     * storage for display on the main thread.
     */
    private void showQueuedInterstitial(Context context,
            CreativeType creativeType, InitListener initListener) {
        try {
            this.context = context;
            this.callback = initListener;
            if (!Preconditions.checkNotNull(context, "Context is missing!")) {
                initListener.onFailure(); // notify of failure
                return;
            }
            if (!ensureInitialized(context)) {
                initListener.onFailure();
                return;
            }
            // fetch queue for this type
            AdQueue queue = (AdQueue) queues.get(creativeType);
            // A missing entry means no queue has been created for this type yet, either from
            // stored ids or by the server refresh.
            if (queue == null) {
                Log.i("ADKIT", "No interstitials available (yet?) !");
                initListener.onFailure();
            } else {
                // take the next ready ad from the queue
                Advert ad = (Advert) queue.pollReady();
                if (ad == null) {
                    initListener.onFailure();
                } else {
                    recordImpression(ad, context);
                    initListener.onSuccess();
                    storage.runOnMainThread(context, ad);
                }
            }
        } catch (Throwable t) {
            // Any throwable, including one from recording or display, is logged and reported as
            // failure rather than rethrown to the app.
            initListener.onFailure(); // notify of failure
            Log.e("ADKIT", "Something went wrong when fetching/displaying interstitial...", t);
        }
    }

    /**
     * Adds one to the in-memory count for the creative, starting at 1 when absent (absent gives 1,
     * 3 gives 4). The same count is then passed to storage.
     */
    private void incrementFrequencyCap(Context context, String creativeId) {
        int count;
        if (!getFrequencyCaps().containsKey(creativeId)) {
            count = 1;
            getFrequencyCaps().put(creativeId, count);
        } else {
            count = (Integer) getFrequencyCaps().get(creativeId) + 1;
            getFrequencyCaps().put(creativeId, count);
        }
        // update shared preferences too
        storage.saveImpressionCount(creativeId, count, context);
    }

    /**
     * Returns false only when storage shows the kit was never initialized. If it was initialized
     * before, it calls configureSdk to reinitialize from the stored config and returns true right
     * away, so the caller serves whatever queues already exist.
     */
    private boolean ensureInitialized(Context context) {
        boolean initializedSuccessfully = true;
        if (!initialized) {
            Log.w("ADKIT", "AdKit has not been initialized... attempting to reinitialize.");
            if (!storage.isInitialized(context)) { // not initialized at all
                Log.w("ADKIT", "AdKit has not been initialized at all. AdKit will never be able to display ads in this state.");
                initializedSuccessfully = false;
            } else { // initialized before, initialize and serve ad
                Log.w("ADKIT", "AdKit has previously been initialized. Reinitializing now.");
                configureSdk(context);
            }
        }
        return initializedSuccessfully;
    }

    /**
     * Builds a fresh config with the stored cache size, creative types, IDFA blocking, test mode
     * and frequency cap, then initializes it with the stored app and client keys. It is skipped
     * while a load is marked in progress, so repeated show calls do not stack reinitializations.
     */
    private void configureSdk(Context context) {
        if(!loading) { // ignore if already trying to load
            // Read before resetConfig replaces it, so the new config copies the stored one.
            AdConfig stored = getConfig();
            resetConfig()
            .setMaxNumberCache(stored.getMaxNumberCache())
            .setSupportedCreativeTypes(stored.getSupportedCreativeTypes())
            .setBlockingIDFA(stored.isBlockingIDFA())
            .setTestModeEnabled(stored.isTestModeEnabled())
            .setFrequencyCap(stored.getFrequencyCap(),
            stored.getFrequencyCapDurationInDays())
            .initialize(getSettings().getAppKey(), getSettings().getClientKey(), context);
        }
    }

    /**
     * Drops one reference to the cached bitmap. A count of 1 or less removes the entry, and a
     * higher count is stored one lower, e.g. 3 becomes 2; unknown URLs are ignored.
     */
    private void releaseBitmap(String imageUrl) {
        Pair<Bitmap, Integer> pair = (Pair<Bitmap, Integer>) bitmapCache.get(imageUrl);
        if (pair != null) {
            if (pair.second <= 1) {
                bitmapCache.remove(imageUrl);
            } else {
                bitmapCache.put(imageUrl, new Pair<>(pair.first, (pair.second - 1))
                );
            }
        }
    }

    /**
     * Once the current time is past the settings' expiration date, storage updates the cap window
     * and both the in-memory and stored impression counts are cleared, so every creative starts
     * again from zero.
     */
    private void resetFrequencyCapIfExpired() {
        if (new Date().compareTo(getSettings().getFrequencyCapExpiration()) > 0) {
            Log.i("ADKIT", "Resetting frequency cap.");
            storage.updateFrequencyCap(context);
            getFrequencyCaps().clear();
            storage.clearImpressionCounters(context);
        }
    }

    /**
     * Returns the cached bitmap without changing its reference count, or null when the URL is not
     * cached or was evicted.
     */
    Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        Pair<Bitmap, Integer> pair = (Pair<Bitmap, Integer>) bitmapCache.get(url);
        if (pair != null) {
            bitmap = pair.first;
        }
        return bitmap;
    }

    /**
     * Puts the stored queues into the shared map and starts loading each one, then asks the
     * provider to refresh blocked targeting ids and queue ids. refreshQueues may reload queues
     * whose id changed.
     */
    void loadQueues(Context context) {
        // restore queues stored in shared preferences
        Map loadedQueues = storage.getStoredQueues(context);
        if (loadedQueues == null || loadedQueues.isEmpty()) {
            Log.i("ADKIT", "No queue ids stored.");
        } else {
            Log.i("ADKIT", "Adding and fetching queues from shared preferences");
            queues.putAll(loadedQueues);
            Iterator<AdQueue> values = queues.values().iterator();
            while (values.hasNext()) {
                values.next().load();
            }
        }

        // update blocked targeting ids if needed
        Log.i("ADKIT", "Fetching blocked targeting ids and updating if needed.");
        queueProvider.updateBlockedTargetingIds(context);

        Log.i("ADKIT", "Fetching queueids and updating queues if needed.");
        queueProvider.refreshQueues(context);
    }

    /**
     * Landscape is used only in landscape orientation with landscape support. If neither type is
     * supported, the listener is never called. The context is kept first, so that in a new process
     * getConfig reads the stored config.
     */
    public void showInterstitial(Context context, InitListener initListener) {
        this.context = context;
        // On a landscape device without landscape support, a portrait ad is still served when
        // portrait is supported.
        if (storage.isLandscape(context) && getConfig().supportsCreativeType(
                CreativeType.INTERSTITIAL_LANDSCAPE)) {
            showQueuedInterstitial(context, CreativeType.INTERSTITIAL_LANDSCAPE, initListener);
        } else if (getConfig().supportsCreativeType(CreativeType.INTERSTITIAL_PORTRAIT)) {
            // otherwise fall back to a portrait ad
            showQueuedInterstitial(context, CreativeType.INTERSTITIAL_PORTRAIT, initListener);
        }
    }

    /**
     * Drops one reference per URL, so each call should pair with one cacheBitmap call for the
     * image and, for metadata adverts, one for the icon.
     */
    void releaseBitmaps(AdvertBase ad) {
        releaseBitmap(ad.getCreative().getImageUrl());

        if (ad instanceof MetadataAdvert) {
            releaseBitmap(((MetadataAdvert) ad).getIconUrl());
        }
    }

    /**
     * Every impression updates both kinds of cap state: the tracker, persisted as a whole, and the
     * per-creative counter.
     */
    void recordImpression(AdvertBase ad, Context context) {
        getFrequencyTracker().recordImpression(ad); // store locally first
        storage.saveFrequencyCaps(getFrequencyTracker(), context); // save this frequency cap also
        incrementFrequencyCap(context, ad.getCreative().getCreativeId());
    }

    void setSettings(AppInfo settings) {
        this.settings = settings;
    }

    /**
     * While a send runs, new events go to the analytics queue instead of starting another thread.
     * The flag is reset through clearSending.
     */
    void trackEvent(AdvertInfo ad, Context context) {
        if (sending) { // already sending, queue the event
            getAnalyticsQueue().addEvent(ad, context);
        } else { // create thread and perform operation on background thread
            EventSendTask task = new EventSendTask(ad, context);
            // Set before the thread starts, so an event arriving while the task runs is queued
            // rather than starting a second send.
            sending = true;
            storage.startThread(task, 1);
        }
    }

    /**
     * Takes one reference. A new URL starts at 1; a known URL gets its count plus 1 and the pair
     * now holds the bitmap passed in. Caching the same URL twice leaves a count of 2, which needs
     * two releaseBitmap calls to remove.
     */
    void cacheBitmap(String url, Bitmap bitmap) {
        Pair<Bitmap, Integer> pair = (Pair<Bitmap, Integer>) bitmapCache.get(url);
        if (pair == null) {
            bitmapCache.put(url, new Pair<>(bitmap, 1));
        } else {
            bitmapCache.put(url, new Pair<>(bitmap, pair.second + 1));
        }
    }

    /**
     * Same as initializeWithCallback with a new default InitListener.
     */
    public void initialize(String appKey, String clientKey, Context context) {
        initializeWithCallback(appKey, clientKey, context, new InitListener());
    }

    /**
     * Does nothing once initialized. The task starts only when the credentials validate, and only
     * then is the kit loading. Exceptions are logged, not rethrown.
     */
    public void initializeWithCallback(String appKey, String clientKey, Context context, InitListener initListener) {
        try {// start initializing
            if(!initialized) {
                this.context = context;
                this.callback = initListener;
                if (storage.validateCredentials(appKey, clientKey, context)) {
                    // An existing config is kept; only a missing one is replaced by a default
                    // AdConfig.
                    if (config == null) {
                        config = new AdConfig();
                    }
                    InitTask task = new InitTask(appKey, clientKey, context);
                    // Set before the task starts, so configureSdk does not launch a second
                    // initialization while this one is pending.
                    loading = true;
                    storage.startThread(task, 1);
                }
            }
        } catch (Throwable t) {
            // Reset on failure so a later reinitialization is not blocked.
            loading = false;
            Log.e("ADKIT", "Something went wrong...", t);
        }
    }

    /**
     * Returns 0 for a null id or an unseen creative. Otherwise it returns the stored count, after
     * first clearing all counts if the cap window has expired, so expired counts are never
     * reported.
     */
    int getFrequencyCapCount(String creativeId) {
        int count = 0;
        if (creativeId != null) {
            resetFrequencyCapIfExpired();
            if (getFrequencyCaps().containsKey(creativeId)) {
                count = (Integer) getFrequencyCaps().get(creativeId);
            }
        }
        return count;
    }

    /**
     * Replaces the config with a new AdConfig and returns it for chained setters, as configureSdk
     * does; the previous values are discarded, not merged.
     */
    public AdConfig resetConfig() {
        config = new AdConfig();
        return config;
    }

    void clearInitializing() {
        loading = false;
    }

    void clearSending() {
        sending = false;
    }

    AnalyticsQueue getAnalyticsQueue() {
        if (analyticsQueue == null)
            analyticsQueue = new AnalyticsQueue();
        return analyticsQueue;
    }

    /**
     * The flag stops ensureInitialized from trying to reinitialize, and the settings lose the
     * first-bootup marker that trackBootup reports.
     */
    void markInitialized() { // mark as initialized
        initialized = true;
        getSettings().clearFirstBootup();
    }

    /**
     * Writes the settings field as it stands, with the last stored context.
     */
    void reportSettings() {
        storage.saveAppInfo(settings, context);
    }

    /**
     * Writes the config field as it stands, with the last stored context.
     */
    void reportConfig() {
        storage.saveConfig(config, context);
    }

    /**
     * Loads from storage with the last stored context, so in a fresh process a public entry point
     * must set the context first.
     */
    AdConfig getConfig() {
        if (config == null) {
            this.config = storage.getConfig(context);
        }
        return config;
    }

    /**
     * Same lazy load as getConfig, for the settings that supply keys, country, locale and screen
     * data to analytics and queue requests.
     */
    AppInfo getSettings() {
        if (settings == null) {
            settings = storage.getAppInfo(context);
        }
        return settings;
    }

    /**
     * Never returns null: when the app gave no listener, a fresh InitListener is stored and
     * returned.
     */
    InitListener getCallback() {
        if (callback == null) {
            this.callback = new InitListener(); // set a dummy callback
        }
        return callback;
    }

    /**
     * Loaded once from storage. recordImpression adds to this same object, and QueueProviderImpl
     * replaces its blocked ids.
     */
    FrequencyTracker getFrequencyTracker() {
        if (frequencyTracker == null) {
            this.frequencyTracker = storage.getFrequencyCaps(context);
        }
        return frequencyTracker;
    }

    /**
     * Loaded once from storage. The same map is then edited by incrementFrequencyCap and cleared
     * on expiry.
     */
    ConcurrentHashMap getFrequencyCaps() {
        if (frequencyCaps == null) {
            frequencyCaps = storage.getImpressionCounterMap(context);
        }
        return frequencyCaps;
    }

    /**
     * Returns the live map, not a copy, so QueueProviderImpl's edits act directly on the queues
     * served here.
     */
    Map getQueues() {
        return queues;
    }
}
