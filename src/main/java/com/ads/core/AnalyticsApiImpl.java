/*
 * Sends analytics events as HTTP POSTs. Each public send builds the endpoint from the base URL
 * chosen by test mode plus the event path, takes the app and client keys from AdManager's
 * settings, and passes both to postJson. It returns postJson's status code.
 */
package com.ads.core;

import android.util.Base64;
import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

// internal class
// implements analytics api, see {@link AnalyticsApi}
class AnalyticsApiImpl implements AnalyticsApi {

    /**
     * Posts the data as JSON with Basic auth, Base64 without line breaks, built from
     * "appKey:clientKey". Returns the status code, or 0 on any exception, so callers see a failure
     * as a non-2xx code. The client's connections are closed once the code is read.
     */
    private int postJson(final String authHeader, final String endpoint, final JSONObject data) {
        HttpPost method = new HttpPost(endpoint);
        method.setHeader("Authorization", "Basic " + new String(Base64.encode(authHeader.getBytes(),
                Base64.NO_WRAP)));
        method.setHeader("sdkIdentifier", "android-sdk_2.4.2");
        int responseCode = 0;
        try {
            StringEntity entity = new StringEntity(data.toString());
            Header contentHeader = new BasicHeader("Content-Type", "application/json");
            entity.setContentType(contentHeader);
            method.setEntity(entity);
            HttpClient client = createHttpClient();
            HttpResponse response = client.execute(method);
            responseCode = response.getStatusLine().getStatusCode();
            client.getConnectionManager().shutdown();
        } catch (Exception e) {
            Log.e("ADKIT", "Something went wrong while trying to post analytics!", e);
        }
        return responseCode;
    }

    /**
     * Read from settings on every call, so changed keys take effect on the next send.
     */
    private String getAuthHeader() {
        return AdManager.getInstance().getSettings().getAppKey() + ":" + AdManager.getInstance()
                .getSettings().getClientKey();
    }

    /**
     * Test mode is read from the current config on each request, so toggling it switches the base
     * for the next event.
     */
    private String getBaseUrl() {
        return AdManager.getInstance().getConfig().isTestModeEnabled() ?
                AnalyticsEndpoint.BASE_URL_TEST.toString() : AnalyticsEndpoint.BASE_URL.toString();
    }

    @Override
    public int sendBootup(JSONObject bootup) {
        String endpoint = getBaseUrl() + AnalyticsEndpoint.BOOTUP;
        return postJson(getAuthHeader(), endpoint, bootup);
    }

    /**
     * Package-private factory, so a subclass can supply another HttpClient for every post.
     */
    HttpClient createHttpClient() {
        return new DefaultHttpClient();
    }

    @Override
    public int sendClick(JSONObject click) {
        String endpoint = getBaseUrl() + AnalyticsEndpoint.CLICK;
        return postJson(getAuthHeader(), endpoint, click);
    }

    @Override
    public int sendImpression(JSONObject impression) {
        String endpoint = getBaseUrl() + AnalyticsEndpoint.IMPRESSION;
        return postJson(getAuthHeader(), endpoint, impression);
    }
}
