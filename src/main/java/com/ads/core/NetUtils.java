/*
 * Offers HTTP status checks over Apache's StatusLine and a sleep that swallows interruption.
 * isSuccessful logs any non-2xx status and isServerError logs any 5xx, so calling either one can
 * write to the log.
 */
package com.ads.core;

import android.util.Log;

import org.apache.http.StatusLine;

class NetUtils {

    static void sleep(int delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            // The interrupt is logged and the sleep ends early. The thread's interrupt flag is
            // left cleared, so callers simply carry on.
            Log.e("ADKIT", "AdKit thread was interrupted!)");
        }
    }

    static boolean isServerError(StatusLine statusLine) {
        // Both bounds are inclusive: 500 and 599 match, 600 does not.
        boolean serverError = statusLine.getStatusCode() >= 500 && statusLine.getStatusCode() <= 599;
        if (serverError)
            Log.w("ADKIT", "Something went wrong on the server side while trying to fetch queue/queue id/blocked targeting id.");
        return serverError;
    }

    /**
     * 4xx, inclusive: the request itself was refused, so repeating it won't help.
     */
    static boolean isClientError(StatusLine statusLine) {
        return statusLine.getStatusCode() >= 400 && statusLine.getStatusCode() <= 499;
    }

    static boolean isSuccessful(StatusLine responseStatus) {
        boolean success = responseStatus.getStatusCode() >= 200 && responseStatus.getStatusCode() <= 299;
        if (!success)
            Log.w("ADKIT", "Queue/queue id/blocked targeting id fetching http response code: " + responseStatus.getStatusCode() + " " + responseStatus.getReasonPhrase());
        return success;
    }

}
