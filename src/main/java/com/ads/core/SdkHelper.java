/*
 * Collects device and storage helpers used across the SDK. It wraps a lazily created
 * PrefsDataStore for config, app info, caps and queue ids. It also reads and writes some keys
 * directly in the same preferences file: impression counters, cap expiration and the first-bootup
 * flag. Beyond that it computes gcd for screen ratios, fetches the advertising id, starts threads
 * and routes ad display to the main thread.
 */
package com.ads.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

class SdkHelper {

    /**
     * Created on first use from the context passed at that time, and reused for all later calls.
     */
    private DataStore dataStore;

    private long daysToMillis(int days) {
        // For example 1 day gives 86,400,000 ms, and 0 days gives 0.
        return TimeUnit.MILLISECONDS.convert(days, TimeUnit.DAYS);
    }

    private boolean isMainThread() {
        // myLooper is null on a thread without a looper, which compares unequal and so counts as
        // not main.
        Looper looper =  Looper.myLooper();
        return looper == Looper.getMainLooper();
    }

    private Runnable createShowTask(Context context, Advert advert) {
        return new AdShowTask(SdkHelper.this, context, advert);
    }

    private DataStore getDataStore(Context context) {
        if (dataStore == null) {
            dataStore = new PrefsDataStore(context);
        }
        return dataStore;
    }

    int gcd(int p, int q) {
        // Euclid's algorithm: gcd(1920, 1080) steps through (1080, 840), (840, 240) and (240,
        // 120), then (120, 0) returns 120.
        return q == 0 ? p : gcd(q, p % q);
    }

    Thread newThread(Runnable runnable) {
        return new Thread(runnable);
    }

    void runOnMainThread(Context context, Advert advert) {
        Runnable showTask = createShowTask(context, advert);
        // On the main thread the task runs synchronously, before this method returns; otherwise it
        // is queued and runs later.
        if (isMainThread()) {
            showTask.run();
        }
        else
        {
            Handler mainThread = new Handler(Looper.getMainLooper());
            mainThread.post(showTask);
        }
    }

    void saveConfig(AdConfig config, Context context) {
        getDataStore(context).saveConfig(config);
    }

    void saveAppInfo(AppInfo appInfo, Context context) {
        getDataStore(context).saveAppInfo(appInfo);
    }

    void saveFrequencyCaps(FrequencyTracker frequencyTracker, Context context) {
        getDataStore(context).saveFrequencyCaps(frequencyTracker);
    }

    void startThread(Runnable target, int priority) {
        Thread thread = newThread(target);
        // Priority is set before start so the thread runs with it from the beginning.
        thread.setPriority(priority);
        thread.start();
    }

    /**
     * The key is "ImpressionCounter;" plus creativeId. getImpressionCounterMap reads back only the
     * part after the first ';', so creativeId must not contain ';'.
     */
    public void saveImpressionCount(String creativeId, int impressionCount, Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("ImpressionCounter;" + creativeId, impressionCount);
        editor.apply();
    }

    boolean isInitialized(Context context) {
        return getDataStore(context).isInitialized();
    }

    boolean validateCredentials(String applicationID, String clientKey, Context context) {
        // The && chain stops at the first check that returns false, so later checks are skipped.
        return Preconditions.checkNotNull(applicationID, "ApplicationId is missing!")
            && Preconditions.checkNotNull(clientKey, "ClientKey is missing!")
            && Preconditions.checkNotNull(context, "Context is missing!");
    }

    InterstitialAd createInterstitial(Context context, Advert advert) {
        return new InterstitialAd(context, advert);
    }

    boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public Map getStoredQueues(Context context) {
        return getDataStore(context).getQueueIds();
    }

    public String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info info;
        String adId;
        try {
            // The Play services lookup blocks and throws if called on the main thread. Any
            // Throwable, including that one, becomes null here, and InitTask then stops.
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            adId = info.getId();
        } catch (Throwable e){
            Log.e("ADLARK", "Something went wrong while getting advertisement id!", e);
            adId = null;
        }

        return adId;
    }

    AdConfig getConfig(Context context) {
        return getDataStore(context).getConfig();
    }

    AppInfo getAppInfo(Context context) {
        return getDataStore(context).getAppInfo();
    }

    public ConcurrentHashMap getImpressionCounterMap(Context context) {
        SharedPreferences prefs = getPreferences(context);
        ConcurrentHashMap result = new ConcurrentHashMap();
        Map prefValues = prefs.getAll();
        Set<String> keys = prefValues.keySet();
        for (String key : keys) {
            // Matches the text anywhere in a key and takes the part after the first ';'. Counts
            // are cast to Integer because saveImpressionCount stores them with putInt.
            if (key.contains("ImpressionCounter")) {
                String creativeId = key.split(";")[1];
                Integer impressionCount = (Integer) prefValues.get(key);
                result.put(creativeId, impressionCount);
            }
        }
        return result;
    }

    public void clearImpressionCounters(Context context) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Map prefValues = prefs.getAll();
        Set<String> keys = prefValues.keySet();
        for (String key : keys) {
            // Uses the same contains test as getImpressionCounterMap, so every counter is removed
            // in one apply.
            if (key.contains("ImpressionCounter")) {
                prefsEditor.remove(key);
            }
        }
        prefsEditor.apply();
    }

    Date getFrequencyCapExpiration(Context context) {
        SharedPreferences prefs = getPreferences(context);
        Long expiration = prefs.getLong("frequencyCapExpiration", 0);
        Integer days = prefs.getInt("frequencyCapDurationInDays", 0);
        Date date;
        // 0 means nothing was stored, so the expiration becomes now plus the stored duration; with
        // 1 day that is now + 86,400,000 ms. The computed value is not written back here.
        if (expiration == 0) {  // default value is 0
            date = new Date();
            long temp = date.getTime() + daysToMillis(days);
            date.setTime(temp);
        }
        else {
            date = new Date(expiration);
        }
        return date;
    }

    public FrequencyTracker getFrequencyCaps(Context context) {
        return getDataStore(context).getFrequencyCaps();
    }

    void updateFrequencyCap(Context context) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Takes the duration from the current AdManager config and updates both the in-memory
        // settings and the stored value so they agree. AdManager's config and settings must
        // already be set.
        int frequencyCapDurationInDays = AdManager.getInstance().getConfig().getFrequencyCapDurationInDays();
        long newExpiration = new Date().getTime() + daysToMillis(frequencyCapDurationInDays);
        AdManager.getInstance().getSettings().setFrequencyCapExpiration(new Date(newExpiration));
        prefsEditor.putLong("frequencyCapExpiration", newExpiration);
        prefsEditor.apply();
    }

    SharedPreferences getPreferences(Context context) {
        // The same file PrefsDataStore opens.
        return context.getSharedPreferences("tapdaq", Context.MODE_PRIVATE);
    }

    boolean isFirstLaunch(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // The flag is written on the first call, so only that call returns true until the
        // preferences are cleared.
        boolean isFirst = !prefs.contains("isFirstBootup");
        if (isFirst) {
            prefs.edit().putBoolean("isFirstBootup", false).apply();
        }
        return isFirst;
    }
}
