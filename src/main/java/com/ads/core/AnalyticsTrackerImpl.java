/*
 * Turns bootup, click and impression events into JSON bodies and sends them through
 * AnalyticsApiImpl, returning true only for a 2xx status. Click and impression events share the
 * fields set by populateAdvertFields. These include a device-user object with a nested device
 * object built from AdManager's settings and Build. A JSONException while building is logged, and
 * the partly filled object is still sent.
 */
package com.ads.core;

import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

// internal class
// implements {@link AnalyticsTracker} and defines how analytics are shipped
class AnalyticsTrackerImpl implements AnalyticsTracker {

    private final AnalyticsApi api = new AnalyticsApiImpl();

    private JSONObject buildAspectRatio(AdvertInfo ad) throws JSONException {
        JSONObject aspectRatio = new JSONObject();
        aspectRatio.put("height", AdSizeSpec.getPreferredColumns(ad.getCreativeType()));
        aspectRatio.put("width", AdSizeSpec.getPreferredRows(ad.getCreativeType()));
        return aspectRatio;
    }

    private void populateAdvertFields(AdvertInfo ad, JSONObject json) throws JSONException {
        json.put("advertiserId", ad.getAdvertiserId());
        json.put("targetingId", ad.getTargetingId());
        // Seconds since the epoch by integer division, e.g. 1234567 ms becomes 1234.
        json.put("dateCreated", System.currentTimeMillis() / 1000L);
        json.put("creativeId", ad.getCreativeId());
        json.put("sdkIdentifier", "android-sdk_2.4.2");
        json.put("advertAspectRatio", buildAspectRatio(ad));
        json.put("deviceUser", buildDeviceUser());
        // Added only when the advert has a subscription id; otherwise the key is left out rather
        // than sent as null.
        if (ad.hasSubscriptionId())
            json.put("subscriptionId", ad.getSubscriptionId());
    }

    /**
     * Accepts 200 to 299 inclusive. For example 204 passes, while 0 from a failed post or a 404
     * logs a warning and fails.
     */
    private boolean isSuccessfulResponse(int responseCode) {
        boolean ok = 200 <= responseCode && 299 >= responseCode;
        if (!ok) Log.w("ADKIT", "Analytics http response code: " + responseCode);
        return ok;
    }

    /**
     * All values come from settings at call time; the country is lower-cased before sending.
     */
    private JSONObject buildDeviceUser() throws JSONException {
        JSONObject identifier = new JSONObject();
        identifier.put("identifier",
                AdManager.getInstance().getSettings().getAdvertisingId());
        identifier.put("country", AdManager.getInstance().getSettings().getCountry().toLowerCase());
        identifier.put("locale", AdManager.getInstance().getSettings().getLocale());
        identifier.put("device", buildDeviceInfo());
        return identifier;
    }

    private JSONObject buildDeviceInfo() throws JSONException {
        JSONObject device = new JSONObject();
        // Manufacturer and model joined by a hyphen.
        device.put("deviceModel", Build.MANUFACTURER + "-" + Build.MODEL);
        device.put("operatingSystem", "android");
        device.put("operatingSystemVersion", AdManager.getInstance().getSettings().getOsVersion());
        device.put("aspectRatio", buildScreenSize());
        device.put("resolution", AdManager.getInstance().getSettings().getResolution());
        return device;
    }

    /**
     * Screen height and width from settings, sent as the device's aspectRatio.
     */
    private JSONObject buildScreenSize() throws JSONException {
        JSONObject size = new JSONObject();
        size.put("height", AdManager.getInstance().getSettings().getHeight());
        size.put("width", AdManager.getInstance().getSettings().getWidth());
        return size;
    }

    @Override
    public boolean trackBootup() {
        JSONObject json = new JSONObject();
        try {
            json.put("dateCreated", System.currentTimeMillis() / 1000L);
            // Reports the first-bootup marker as it stands when the event is built.
            json.put("firstBootup", AdManager.getInstance().getSettings().isFirstBootup());
            json.put("sdkIdentifier", "android-sdk_2.4.2");
            json.put("deviceUser", buildDeviceUser());
        } catch (JSONException e) {
            Log.e("ADKIT", "Something went wrong while creating bootUp JSON for analytics!", e);
        }
        return isSuccessfulResponse(api.sendBootup(json));
    }

    @Override
    public boolean trackClick(ClickEvent ad) {
        JSONObject json = new JSONObject();
        try {
            populateAdvertFields(ad, json);
            // On top of the shared fields, click events carry their nonce as clickId.
            json.put("clickId", ad.getNonce());
        } catch (JSONException e) {
            Log.e("ADKIT", "Something went wrong while creating click JSON for analytics!", e);
        }
        return isSuccessfulResponse(api.sendClick(json));
    }

    @Override
    public boolean trackImpression(ImpressionEvent impression) {
        JSONObject json = new JSONObject();
        try {
            populateAdvertFields(impression, json);
        } catch (JSONException e) {
            Log.e("ADKIT", "Something went wrong while creating impression JSON for " +
                    "analytics!", e);
        }
        return isSuccessfulResponse(api.sendImpression(json));
    }
}
