/*
 * Stand-in for the start of Fabric's crash reporting (no registry serves it), under the names App
 * calls: it keeps the kits it is given and logs an uncaught exception before handing it on to
 * the handler that was there before. It reports to no server.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric instance;
    private final List<Object> kits;

    private Fabric(List<Object> kits) {
        this.kits = kits;
    }

    /** Starts crash reporting with the given kits. */
    public static Fabric with(Context context, Object... kits) {
        instance = new Fabric(Arrays.asList(kits));
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                Log.e("CrashReport", "Uncaught exception in " + thread.getName() + " (kits " + instance.kits + ")", error);
                if (previous != null)
                    previous.uncaughtException(thread, error);
            }
        });
        return instance;
    }
}
