/*
 * Talks to the ad server through HttpServerApi and keeps AdManager's queue map in line with it.
 * refreshQueues fetches one queue id per creative type and then, in order, drops queues for types
 * no longer listed, creates queues for new types, assigns changed ids and reloads those queues.
 * Finally it writes the ids to preferences. fetchAds turns a queue's JSON into Advert or
 * MetadataAdvert objects, and updateBlockedTargetingIds replaces the frequency tracker's blocked
 * ids and persists it. Credentials are the app and client keys joined by a colon, read from
 * AdManager on each call.
 */
package com.ads.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// internal class
// responsible for parsing queues, queue ids and loading remote data
class QueueProviderImpl implements QueueProvider {
    private final ServerApi fetcher = new HttpServerApi();
    /**
     * Created on first need with the context of that call; contexts passed later are not used for
     * it.
     */
    private DataStore dataStore;

    /**
     * appId, targetingId, storeId, creativeId and imageUrl are required and throw JSONException
     * when missing. Absent optional values become null, an empty customUrl counts as absent, and a
     * missing isBlockingInstalledApp means false.
     */
    private Advert parseAdvert(JSONObject element) throws JSONException {
        Advert ad = new Advert(element.getString("appId"),
                element.has("subscriptionId") ? element.getString("subscriptionId") : null,
                element.getString("targetingId"), element.getString("storeId"),
                element.has("customUrl") && !element.getString("customUrl").isEmpty() ? element.getString("customUrl") : null,
                element.has("isBlockingInstalledApp") && element.getBoolean("isBlockingInstalledApp"),
                element.has("frequencyCap") ? element.getInt("frequencyCap") : null,
                element.has("frequencyCapDurationInDays") ? element.getInt("frequencyCapDurationInDays") : null);
        ad.setCreative(new Creative(element.getString("creativeId"), element.getString("imageUrl")));
        return ad;
    }

    /**
     * Returns an empty list when the queue has no adverts key. It returns null when any element
     * fails to parse, so one malformed advert discards the whole queue's result.
     */
    private List parseAdverts(JSONObject queue, String queueId) {
        List ads = new ArrayList();
        try {
            if (!queue.has("adverts")) { // no ads present
                Log.i("ADKIT", "No ads found for queueId=" + queueId);
            } else { // go through all ads and parse to raw ads
                JSONArray adverts = queue.getJSONArray("adverts");
                for (int index = 0; index < adverts.length(); index++) {
                    JSONObject element = adverts.getJSONObject(index);

                    // some creatives ship with metadata which results in an enhanced advert parsing
                    if (element.has("metadata"))
                        ads.add(parseMetadataAdvert(element));
                    else
                        ads.add(parseAdvert(element));
                }
            }
        } catch (JSONException e) {
            Log.e("ADKIT", "Could not convert json queues to ads! queueId=" + queueId, e);
            ads = null;
        }
        return ads;
    }

    /**
     * Gives two different empty outcomes. No supported types yields an empty map, which makes
     * refreshQueues remove every queue; a failed fetch yields null, which leaves the queues
     * untouched.
     */
    private Map getQueueIds() {
        List<CreativeType> types = AdManager.getInstance().getConfig().getSupportedCreativeTypes();
        Map ids = null;
        if (types == null || types.isEmpty()) {
            Log.w("ADKIT", "Missing supported creative types - this means there will be no queue ids and no ads.");
            ids = Collections.emptyMap();
        } else {
            ids = fetchQueueIds();
        }
        return ids;
    }

    /**
     * The first id seen for a creative type wins, and later entries of the same type are ignored.
     * Keys come from CreativeType.fromName.
     */
    private Map parseQueueIds(JSONArray queuesMetadata) throws JSONException {
        Map ids = new HashMap();
        // iterate all objects, expecting format:
        // {"queueId": "6054d3a4-a870-4f3e-8454-1cbce3ac2dcb", "creativeType": "MprRectangle"}
        for (int index = 0; index < queuesMetadata.length(); index++) {
            JSONObject metadata = queuesMetadata.getJSONObject(index);
            CreativeType creativeType =
                    CreativeType.fromName(metadata.getString("creativeType"));
            String queueId = metadata.getString("queueId");
            if (!ids.containsKey(creativeType)) ids.put(creativeType, queueId);
        }
        return ids;
    }

    /**
     * Queues without an id are skipped. For two queues the stored value is type1:id1;type2:id2
     * once the trailing semicolon is dropped, and an empty map stores an empty string under
     * queueIds.
     */
    private void saveQueueIds(Map queues, Context context) {
        SharedPreferences prefs = getPreferences(context);
        // create a list of all queue ids
        StringBuilder builder = new StringBuilder();
        Iterator<CreativeType> types = queues.keySet().iterator();
        while (types.hasNext()) {
            CreativeType type = types.next();
            AdQueue queue = (AdQueue) queues.get(type);
            String queueId = queue.getPlacement();
            if (queueId != null) {
                // format: MprRectangle:6054d3a4-a870-4f3e-8454-1cbce3ac2dcb;
                builder.append(type).append(":").append(queueId).append(";");
            }
        }
        // The guard matters because on an empty builder lastIndexOf returns -1, which deleteCharAt
        // would reject.
        if (builder.length() != 0)
            builder.deleteCharAt(builder.lastIndexOf(";")); // remove last semikolon
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("queueIds", builder.toString());
        editor.apply();
    }

    /**
     * Edits the passed map in place. In refreshQueues that is AdManager's live queue map, so
     * removed types stop being served at once.
     */
    private void removeStaleQueues(Map oldIds, Map freshIds) {
        // remove queues whose creative type is not among the fetched ids
        Iterator<CreativeType> types =
                oldIds.keySet().iterator();
        while (types.hasNext()) {
            CreativeType type = types.next();
            if (!freshIds.containsKey(type))
                oldIds.remove(type);
        }
    }

    /**
     * The shared fields follow the same required and optional rules as parseAdvert. Inside
     * metadata only iconUrl is required, and every other entry becomes null when absent.
     */
    private MetadataAdvert parseMetadataAdvert(JSONObject element) throws JSONException {
        JSONObject metadata = element.getJSONObject("metadata");

        MetadataAdvert advert = new MetadataAdvert(element.getString("appId"),
                element.has("subscriptionId") ? element.getString("subscriptionId") : null,
                element.getString("targetingId"), element.getString("storeId"),
                element.has("customUrl") && !element.getString("customUrl").isEmpty() ? element.getString("customUrl") : null,
                element.has("isBlockingInstalledApp") && element.getBoolean("isBlockingInstalledApp"),
                element.has("frequencyCap") ? element.getInt("frequencyCap") : null,
                element.has("frequencyCapDurationInDays") ? element.getInt("frequencyCapDurationInDays") : null,
                metadata.getString("iconUrl"),
                metadata.has("appName") ? metadata.getString("appName") : null,
                metadata.has("description") ? metadata.getString("description") : null,
                metadata.has("ageRating") ? metadata.getString("ageRating") : null,
                metadata.has("appSize") ? metadata.getString("appSize") : null,
                metadata.has("averageReview") ? metadata.getString("averageReview") : null,
                metadata.has("totalReviews") ? metadata.getString("totalReviews") : null,
                metadata.has("category") ? metadata.getString("category") : null,
                metadata.has("appVersion") ? metadata.getString("appVersion") : null,
                metadata.has("price") ? metadata.getString("price") : null,
                metadata.has("currency")? metadata.getString("currency") : null,
                metadata.has("developerName") ? metadata.getString("developerName") : null,
                metadata.has("ctaText") ? metadata.getString("ctaText") : null);
        advert.setCreative(new Creative(element.getString("creativeId"), element.getString("imageUrl")));
        return advert;
    }

    /**
     * Sends the supported creative types with resolution, country and OS version. Returns null
     * when the response is null or queueIdList is missing or malformed; otherwise returns the
     * type-to-id map.
     */
    private Map fetchQueueIds() {
        JSONObject json = fetcher.fetchQueueIds(getAuth(),
                AdManager.getInstance().getConfig().getSupportedCreativeTypes(),
                AdManager.getInstance().getSettings().getResolution(),
                AdManager.getInstance().getSettings().getCountry(),
                AdManager.getInstance().getSettings().getOsVersion());

        Map queues;
        if (!Preconditions.checkNotNull(json, "Failed to fetch queue ids from server")) {
            queues = null;
        } else {
            try {
                JSONArray buckets = json.getJSONArray("queueIdList");
                Log.i("ADKIT", "Fetched " + buckets.length() + " queueIds from the server");
                queues = parseQueueIds(buckets);
            } catch (JSONException e) {
                Log.e("ADKIT", "Couldn't convert fetched queue ids to JSON!", e);
                queues = null;
            }
        }
        return queues;
    }

    /**
     * A null queue id skips the request and returns null, which fetchAds reports as an empty list.
     */
    private JSONObject fetchAdQueue(String queueId) {
        return queueId != null ? fetcher.fetchAds(getAuth(), queueId) : null;
    }

    /**
     * New queues start without an id. updateQueues, which runs next, then sees a null id, assigns
     * one and loads the queue. Running updateQueues first would find no queue for a new type.
     */
    private void addMissingQueues(Map queues, Map ids) {
        // make sure every fetched creative type has a queue
        Iterator<CreativeType> types = ids.keySet().iterator();
        while (types.hasNext()) {
            CreativeType type = types.next();
            if (!queues.containsKey(type))
                queues.put(type, new AdQueue(type));
        }
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("tapdaq", Context.MODE_PRIVATE);
    }

    private String getAuth() {
        return AdManager.getInstance().getSettings().getAppKey() + ":" +
                AdManager.getInstance().getSettings().getClientKey();
    }

    /**
     * Only a first or changed id triggers a reload; a queue whose id is unchanged keeps its
     * current contents.
     */
    private void updateQueues(Map queues, Map ids) {
        // for every id, set it on its queue and reload the queue if the id changed
        Iterator<CreativeType> types = ids.keySet().iterator();
        while (types.hasNext()) {
            CreativeType type = types.next();
            AdQueue queue = (AdQueue) queues.get(type);
            String queueId = (String) ids.get(type);
            String existingId = queue.getPlacement();
            if (existingId == null || !existingId.equals(queueId)) {
                queue.setPlacement(queueId);
                queue.load();
            }
        }
    }

    private DataStore getDataStore(Context context) {
        if (dataStore == null)
            dataStore = new PrefsDataStore(context);
        return dataStore;
    }

    /**
     * A failed fetch yields an empty list, while a parse failure passes on null from parseAdverts,
     * so callers see both outcomes.
     */
    @Override
    public List fetchAds(String queueId) {
        JSONObject json = fetchAdQueue(queueId);
        List ads;
        if (json == null) {
            Log.e("ADKIT", "Failed to fetch ad queue from server! queueId=" + queueId);
            ads = new ArrayList();
        } else {
            ads = parseAdverts(json, queueId);
        }
        return ads;
    }

    @Override
    public void refreshQueues(Context context) {
        // fetch ids from server
        Map remoteIds = getQueueIds();
        // Null means the id fetch failed, so the queues and the stored ids are left as they were.
        if (remoteIds != null) {
            // if fetch is succesful, update all queues with their new queue ids
            Log.i("ADKIT", "Updating queue ids to matched the fetched ones.");
            Map queues = AdManager.getInstance().getQueues();
            removeStaleQueues(queues, remoteIds);
            addMissingQueues(queues, remoteIds);
            updateQueues(queues, remoteIds);
            Log.i("ADKIT", "Writing queue ids to shared preferences.");
            saveQueueIds(queues, context);
            Log.i("ADKIT", "Done updating queue ids.");
        }
    }

    @Override
    public void updateBlockedTargetingIds(Context context) {
        Log.i("ADKIT", "IDFA blocking is enabled. Will now update blocked targeting ids.");
        // fetch targeting ids from server
        JSONArray idsJsonArray;
        List ids = new ArrayList();
        // fetch from server
        try {
            idsJsonArray = fetcher.fetchBlockedTargetingIds(getAuth(),
                            AdManager.getInstance().getSettings().getAdvertisingId());
            // A null response ends the call before the tracker is touched, as does a parse error
            // below, so the previous blocked ids remain.
            if (!Preconditions.checkNotNull(idsJsonArray, "Failed to fetch blocked targeting ids from server")) {
                return;
            }
            Log.i("ADKIT", "Fetched " + idsJsonArray.length() + " blocked targeting ids from the server");
            // parse
            for (int index = 0; index < idsJsonArray.length(); index++)
                ids.add(idsJsonArray.getString(index));
        } catch (JSONException e) {
            Log.e("ADKIT", "Couldn't convert fetched targeting ids to JSON!", e);
            return;
        }

        // actual saving step
        AdManager.getInstance().getFrequencyTracker().setIds(ids);
        // Persists through the lazily created DataStore rather than SdkHelper. The tracker is the
        // same object AdManager uses to record impressions.
        getDataStore(context).saveFrequencyCaps(AdManager.getInstance().getFrequencyTracker());
    }
}
