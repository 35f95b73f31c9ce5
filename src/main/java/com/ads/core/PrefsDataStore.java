/*
 * Stores SDK state as flat key-value entries in a private shared-preferences file: config fields,
 * app info fields, one entry per subscription frequency cap, the blocked targeting ids and the
 * queue ids. Lists are kept as ';'-joined strings and parsed back on read, so list items must not
 * contain ';'. Every save goes through an Editor and apply. The "hasBeenInitialized" flag, set by
 * either save, gates getConfig and getAppInfo, while isInitialized checks only the app info keys.
 */
package com.ads.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class PrefsDataStore implements DataStore {

    private SharedPreferences prefs;

    PrefsDataStore(Context context) {
        // Uses the same file name as SdkHelper.getPreferences, so both classes read and write one
        // shared set of keys.
        prefs = context.getSharedPreferences("tapdaq", Context.MODE_PRIVATE);
    }

    private String serializeFrequencyCap(CapCounter capCounter) {
        StringBuilder builder = new StringBuilder();
        // The format is "limit;durationInDays;count;expirationMillis", the token order
        // loadFrequencyCaps reads back by index.
        builder.append(capCounter.getLimit()).append(";");
        builder.append(capCounter.getDurationInDays()).append(";");
        builder.append(capCounter.getCount()).append(";");
        builder.append(capCounter.getExpiration().getTime());
        return builder.toString();
    }

    private String joinList(List list) {
        StringBuilder builder = new StringBuilder();
        for (Object item : list) {
            // Items are written in their string form; for creative types that form must be one
            // CreativeType.fromString accepts in parseCreativeTypes.
            builder.append(item).append(";");
        }
        if (builder.length() != 0) builder.deleteCharAt(builder.lastIndexOf(";"));
        return builder.toString();
    }

    @SuppressWarnings("unchecked")
    private Map parseQueueIds(String[] input) {
        Map result = new HashMap();
        for (String item : input) {
            // Each item must be "creativeType:placement" or the access to queueInfo[1] throws. A
            // repeated creative type reuses its AdQueue, so the last placement seen for that type
            // wins.
            String[] queueInfo = item.split(":");
            CreativeType creativeType = CreativeType.fromString(queueInfo[0]);
            String placement = queueInfo[1];
            if (!result.containsKey(creativeType))
                result.put(creativeType, new AdQueue(creativeType));
            Log.i("ADLARK", "Stored queue id for " + creativeType + " : " + placement);
            ((AdQueue) result.get(creativeType)).setPlacement(placement);
        }
        return result;
    }

    private String joinStrings(List list) {
        StringBuilder builder = new StringBuilder();
        // Unchecked cast: every element must be a String or the loop throws ClassCastException.
        for (String item : (List<String>) list) {
            builder.append(item).append(";");
        }
        if (builder.length() != 0) builder.deleteCharAt(builder.lastIndexOf(";"));

        return builder.toString();
    }

    private CreativeType[] parseCreativeTypes(String input) {
        // An empty string splits into one empty token, which goes to fromString like any other
        // token.
        String[] tokens = input.split(";");
        CreativeType[] result = new CreativeType[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            result[i] = CreativeType.fromString(tokens[i]);
        }
        return result;
    }

    private Map loadFrequencyCaps() {
        ConcurrentHashMap frequencyCaps = new ConcurrentHashMap();
        Map prefsAll = prefs.getAll();
        Set keys = prefsAll.keySet();
        Date now = new Date();
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Scans every stored key, because caps are stored under the prefix plus the subscription
        // id and no separate index of them is kept.
        for (Object key : keys) {
            String keyName = String.valueOf(key);
            if (keyName.startsWith("subscriptionFrequencyCapData")) {
                String value = prefs.getString(keyName, null);
                String[] tokens = value.split(";");
                Date date = new Date(Long.valueOf(tokens[3]));
                // Expired caps are deleted from storage and left out of the map. For example, key
                // "subscriptionFrequencyCapDataS1" with a past expiration is removed, while an
                // unexpired one is loaded under id "S1".
                if (now.after(date)) {
                    prefsEditor.remove(keyName);
                } else {
                    String subscriptionId = keyName.replace("subscriptionFrequencyCapData", "");
                    frequencyCaps.put(subscriptionId, new CapCounter(
                            Integer.valueOf(tokens[0]),
                            Integer.valueOf(tokens[1]),
                            Integer.valueOf(tokens[2]),
                            date
                    ));
                }
            }
        }
        // Removals are batched in the editor and applied once after the scan.
        prefsEditor.apply();
        return frequencyCaps;
    }

    private List loadBlockedTargetingIds() {
        List result;
        String tokens = prefs.getString("blockedTargetingIds", null);
        // Missing or empty storage gives an empty list. A new ArrayList is returned in both cases,
        // so callers can add to it.
        if (tokens != null && !tokens.isEmpty()) {
            String[] splitTokens = tokens.split(";");
            result = new ArrayList(Arrays.asList(splitTokens));
        } else {
            result = new ArrayList();
        }
        return result;
    }

    @Override
    public Boolean isInitialized() {
        Boolean result;
        // Checks the three keys saveAppInfo writes, not the flag, so storing only a config does
        // not count as initialized.
        if (prefs.contains("applicationId") && prefs.contains("clientKey") && prefs.contains("idfa")) {
            Log.i("ADLARK", "Adlark has previously been initialized on this device.");
            result = true;
        } else {
            Log.e("ADLARK", "Adlark has not previously been initialized on this device.");
            result = false;
        }
        return result;
    }

    @Override
    public void saveConfig(AdConfig config) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // saveAppInfo sets this flag too, so either save makes getConfig and getAppInfo return
        // data.
        prefsEditor.putBoolean("hasBeenInitialized", true);
        prefsEditor.putInt("frequencyCap", config.getFrequencyCap());
        prefsEditor.putInt("frequencyCapDurationInDays", config.getFrequencyCapDurationInDays());
        prefsEditor.putInt("maxNumberCache", config.getMaxNumberCache());
        prefsEditor.putBoolean("isBlockingIDFA", config.isBlockingIDFA());
        // Only these fields are stored; the default limit is not saved and comes back at the
        // AdConfig constructor value.
        prefsEditor.putString("supportedCreativeTypes", joinList(config.getSupportedCreativeTypes()));
        prefsEditor.apply();
    }

    @Override
    public void saveAppInfo(AppInfo info) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("hasBeenInitialized", true);
        prefsEditor.putString("applicationId", info.getAppKey());
        prefsEditor.putString("clientKey", info.getClientKey());
        prefsEditor.putString("idfa", info.getAdvertisingId());
        prefsEditor.putString("resolution", info.getResolution());
        prefsEditor.putString("country", info.getCountry());
        prefsEditor.putString("locale", info.getLocale());
        prefsEditor.putString("androidVersion", info.getOsVersion());
        // Stored as epoch milliseconds; getAppInfo rebuilds the Date from it, and
        // SdkHelper.getFrequencyCapExpiration treats 0 as unset.
        prefsEditor.putLong("frequencyCapExpiration", info.getFrequencyCapExpiration().getTime());
        prefsEditor.putBoolean("isSlim", info.isCompactLayout());
        prefsEditor.apply();
    }

    @Override
    public void saveFrequencyCaps(FrequencyTracker frequencyTracker) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Blocked ids are rewritten only when the tracker reports a change.
        if (frequencyTracker.isDirty()) {
            List blockedIds = frequencyTracker.getIds();
            prefsEditor.putString("blockedTargetingIds", joinStrings(blockedIds));
            frequencyTracker.setDirty(true);
        }
        // Caps are written only for the keys drainPendingKeys returns, not for every cap the
        // tracker holds.
        List dirtyFreqCaps = frequencyTracker.drainPendingKeys();
        for (Object dirtyFreqCap : dirtyFreqCaps) {
            String key = String.valueOf(dirtyFreqCap);
            CapCounter value = frequencyTracker.getCap(key);
            // Stored under the cap prefix plus the key, the form loadFrequencyCaps parses back
            // into a subscription id.
            prefsEditor.putString("subscriptionFrequencyCapData" + key, serializeFrequencyCap(value));
        }
        prefsEditor.apply();
    }

    @Override
    public Map getQueueIds() {
        Map result = null;
        String tokens = prefs.getString("queueIds", null);
        // Returns null, not an empty map, when nothing is stored, so callers must check for null.
        if (tokens != null && !tokens.isEmpty()) {
            String[] splitTokens = tokens.split(";");
            result = parseQueueIds(splitTokens);
        }
        return result;
    }

    @Override
    public AdConfig getConfig() {
        Boolean isInitialized = prefs.getBoolean("hasBeenInitialized", false);
        // Null means neither save has happened yet.
        if (!isInitialized)
            return null;
        String supportedCreativeTypes = prefs.getString("supportedCreativeTypes", null);
        if (supportedCreativeTypes == null) // app info was stored, the config never was
            return new AdConfig();
        // Missing numeric fields fall back to 0, unlike the AdConfig defaults of 2 cache items and
        // 1 day.
        Integer maxNumberCache = prefs.getInt("maxNumberCache", 0);
        Boolean isBlockingIDFA = prefs.getBoolean("isBlockingIDFA", false);
        Integer frequencyCap = prefs.getInt("frequencyCap", 0);
        Integer frequencyCapDurationInDays = prefs.getInt("frequencyCapDurationInDays", 0);
        Boolean testModeEnabled = prefs.getBoolean("testModeEnabled", false);
        return new AdConfig()
                .setSupportedCreativeTypes(parseCreativeTypes(supportedCreativeTypes))
                .setMaxNumberCache(maxNumberCache)
                .setBlockingIDFA(isBlockingIDFA)
                .setFrequencyCap(frequencyCap, frequencyCapDurationInDays)
                .setTestModeEnabled(testModeEnabled);
    }

    @Override
    public AppInfo getAppInfo() {
        Boolean isInitialized = prefs.getBoolean("hasBeenInitialized", false);
        if (!isInitialized)
            return null;
        String appKey = prefs.getString("applicationId", null);
        String clientKey = prefs.getString("clientKey", null);
        String idfa = prefs.getString("idfa", null);
        String resolution = prefs.getString("resolution", null);
        String country = prefs.getString("country", null);
        String locale = prefs.getString("locale", null);
        String androidVersion = prefs.getString("androidVersion", null);
        Integer aspectRatioHeight = prefs.getInt("aspectRatioHeight", 0);
        Integer aspectRatioWidth = prefs.getInt("aspectRatioWidth", 0);
        Long frequencyCapExpiration = prefs.getLong("frequencyCapExpiration", 0);
        // A missing flag reads as true, and missing aspect ratios read as 0. The first-launch
        // argument is always false for stored app info.
        Boolean slimDevice = prefs.getBoolean("isSlim", true);
        return new AppInfo(
                appKey,
                clientKey,
                idfa,
                resolution,
                country,
                locale,
                androidVersion,
                new Date(frequencyCapExpiration),
                aspectRatioHeight,
                aspectRatioWidth,
                false,
                slimDevice
        );
    }

    @Override
    public FrequencyTracker getFrequencyCaps() {
        // Reading the caps also prunes expired entries from storage as a side effect.
        List blockedIds = loadBlockedTargetingIds();
        Map frequencyCaps = loadFrequencyCaps();
        return new FrequencyTracker(blockedIds, frequencyCaps);
    }

}
