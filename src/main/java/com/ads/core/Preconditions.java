package com.ads.core;

import android.util.Log;

class Preconditions {

    /**
     * Logs the formatted message and returns false when the object is null.
     */
    public static boolean checkNotNull(Object object, String message, Object... params) {
        if (object == null) {
            // The message is a String.format pattern, and params fill its placeholders.
            Log.e("ADKIT", String.format(message, params));
            return false;
        }
        return true;
    }

}
