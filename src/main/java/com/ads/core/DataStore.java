/*
 * Persistence contract for config, app info, frequency caps and queue ids; PrefsDataStore
 * implements it over shared preferences.
 */
package com.ads.core;

import java.util.Map;

interface DataStore {

    Boolean isInitialized();

    void saveConfig(AdConfig config);

    void saveAppInfo(AppInfo appInfo);

    void saveFrequencyCaps(FrequencyTracker frequencyTracker);

    Map getQueueIds();

    AdConfig getConfig();

    AppInfo getAppInfo();

    FrequencyTracker getFrequencyCaps();
}
