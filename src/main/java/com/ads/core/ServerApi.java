package com.ads.core;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

interface ServerApi {

    /**
     * Fetches the adverts for the given queue id.
     */
    JSONObject fetchAds(String auth, String queueId);

    /**
     * creativeTypes must not be empty, because joining them in HttpServerApi fails on an empty
     * list.
     */
    JSONObject fetchQueueIds(String auth, List creativeTypes, String resolution, String country, String osVersion);

    JSONArray fetchBlockedTargetingIds(String auth, String idfa);

}
