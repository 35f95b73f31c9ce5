/*
 * Fetches ads, queue ids and blocked targeting ids from the server with HTTP GET. Each public
 * method joins a test or live base URL, chosen from the current AdManager config, with URL-encoded
 * query parameters. It sends the request through fetchWithRetry with a Basic authorization header
 * and parses the body as a JSON object or array. Network and server failures are retried rather
 * than returned, so a fetch blocks until success or a client error and has to run off the main
 * thread.
 */
package com.ads.core;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HttpServerApi implements ServerApi {

    private BasicNameValuePair createParam(ApiConfig name, Object value) {
        // value.toString() is called directly, so a null value throws NullPointerException here.
        return new BasicNameValuePair(name.toString(), value.toString());
    }

    private HttpResponse fetchWithRetry(String auth, String url) {

        HttpResponse result;
        HttpGet request = new HttpGet(url);
        // The auth string is Base64-encoded without line breaks to form an HTTP Basic credential;
        // for example "user:pass" becomes "dXNlcjpwYXNz".
        String authHeader = new String(Base64.encode(auth.getBytes(), Base64.NO_WRAP));
        request.setHeader("Authorization", "Basic " + authHeader);
        request.setHeader("sdkIdentifier", "android-sdk_2.4.2");
        try {
            HttpClient client = createHttpClient();
            result = client.execute(request);
            StatusLine status = result.getStatusLine();
            // A success is returned. A status that NetUtils counts as a client error is also
            // returned as is, for the parser to handle. Any other status waits 10 seconds and
            // calls this method again, with no cap on the number of attempts.
            if (!NetUtils.isSuccessful(status)) {
                if (NetUtils.isClientError(status)) {
                    // Client error: waiting and retrying isn't likely to help.
                    return result;
                }
                // Otherwise retry by recursively calling this method.
                Log.i("ADLARK", "Retrying fetching (will repeat every 10 seconds)");
                NetUtils.sleep(10000);
                return fetchWithRetry(auth, url);
            }
        } catch (IOException e) {
            // Each I/O failure notifies the callback's onNetworkError before the retry, so a long
            // outage fires it once every 10 seconds.
            AdManager.getInstance().getCallback().onNetworkError();
            Log.w("ADLARK", "Failed to fetch from the server. Retrying fetching (will repeat every 10 seconds)");
            NetUtils.sleep(10000);
            return fetchWithRetry(auth, url);
        }
        return result;
    }

    /**
     * Package-private, so a subclass can supply a different client.
     */
    HttpClient createHttpClient() {
        return new DefaultHttpClient();
    }

    private String buildUrl(String path, List params) {
        // Values are form-encoded as UTF-8; for example a value "a b" is sent as "a+b".
        return path + '?' + URLEncodedUtils.format(params, "UTF-8");
    }

    private List buildParams(NameValuePair... params) {
        return Arrays.asList(params);
    }

    private String joinCreativeTypes(List creativeTypes) {
        StringBuilder builder = new StringBuilder();
        for (Object creativeType : creativeTypes) {
            builder.append(((CreativeType) creativeType).getApiValue());
            builder.append(",");
        }
        // Drops the trailing comma, so types with API values A and B give "A,B". An empty list
        // makes the end index -1 and throws, so callers must pass at least one type.
        return builder.substring(0, builder.length() - 1);
    }

    private String getBaseUrl() {
        return AdManager.getInstance().getConfig().isTestModeEnabled() ? ApiConfig.TEST_BASE.toString() : ApiConfig.BASE.toString();
    }

    private JSONObject parseJsonObject(HttpResponse response) {
        if (response == null)
            return null;

        String json = readResponseBody(response);
        if (json == null)
            return null;

        JSONObject result = null;
        try {
            result = new JSONObject(json);
        } catch (JSONException e) {
            Log.e("ADLARK", "Failed to transform response to JSON.", e);
        }
        return result;
    }

    private JSONArray parseJsonArray(HttpResponse response) {
        if (response == null)
            return null;

        String json = readResponseBody(response);
        if (json == null)
            return null;

        JSONArray result = null;
        try {
            result = new JSONArray(json);
        } catch (JSONException e) {
            Log.e("ADLARK", "Failed to transform response to JSON.", e);
        }
        return result;
    }

    private String readResponseBody(HttpResponse response) {
        StringBuilder result = new StringBuilder();
        try {
            InputStream responseStream = response.getEntity().getContent();
            BufferedReader bodyReader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
            String line;
            while ((line = bodyReader.readLine()) != null) {
                // readLine strips line breaks and the lines are joined with nothing between them.
                // For JSON this is harmless, since raw newlines can only appear as whitespace
                // between tokens.
                result.append(line);
            }
            bodyReader.close();
        } catch (IOException e) {
            Log.e("ADLARK", "Failed to transform response to JSON.", e);
            return null;
        }
        return result.toString();
    }

    @Override
    public JSONObject fetchAds(String auth, String queueId) {
        String path = getBaseUrl() + ApiConfig.URL_FETCH_ADS;
        List params = buildParams(createParam(ApiConfig.PARAM_QUEUE_ID, queueId));
        String endpoint = buildUrl(path, params);
        // Blocks, possibly for many retry rounds, before parsing; a null result means the body
        // could not be read or parsed.
        HttpResponse response = fetchWithRetry(auth, endpoint);
        return parseJsonObject(response);
    }

    @Override
    public JSONObject fetchQueueIds(String auth, List creativeTypes, String resolution, String country, String osVersion) {
        String path = getBaseUrl() + ApiConfig.URL_FETCH_QUEUE_IDS;
        List params = buildParams(
                createParam(ApiConfig.PARAM_CREATIVE_TYPES, joinCreativeTypes(creativeTypes)),
                createParam(ApiConfig.PARAM_RESOLUTION, resolution),
                createParam(ApiConfig.PARAM_COUNTRY, country),
                createParam(ApiConfig.PARAM_OS_VERSION, osVersion),
                createParam(ApiConfig.PARAM_OS, ApiConfig.VALUE_OS));
        String endpoint = buildUrl(path, params);
        HttpResponse response = fetchWithRetry(auth, endpoint);
        return parseJsonObject(response);
    }

    @Override
    public JSONArray fetchBlockedTargetingIds(String auth, String idfa) {
        String path = getBaseUrl() + ApiConfig.URL_FETCH_BLOCKED_TARGETING_IDS;
        List params = buildParams(createParam(ApiConfig.PARAM_IDFA, idfa));
        String endpoint = buildUrl(path, params);
        HttpResponse response = fetchWithRetry(auth, endpoint);
        return parseJsonArray(response);
    }
}
