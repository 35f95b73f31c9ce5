package com.ads.core;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.adserver.AdServer;
import stubs.device.Phone;

/**
 * What the ad kit's tests share: a kit as in a new process, the ad server stand-in up, and a
 * listener that records its callbacks.
 */
@RunWith(Phone.class)
public abstract class AdKit {
    static final String PORTRAIT_IMAGE = "https://ads.adkit.example/v2/images/portrait.png";

    Context context;

    /** Whether a thread other than this one runs the kit's code. */
    private static boolean kitWorking() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            if (thread.getKey() != Thread.currentThread())
                for (StackTraceElement frame : thread.getValue())
                    if (frame.getClassName().startsWith("com.ads.core."))
                        return true;
        return false;
    }

    /** The kit of the test before (or of the app) finishes its work first, as a process would end. */
    @Before
    public void newProcess() throws Exception {
        Phone.waitFor(() -> !kitWorking(), 30000);
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    /** How many posts reached that analytics path and hold that text. */
    static int posted(String path, String text) {
        int count = 0;
        for (String post : AdServer.received())
            if (post.startsWith("/v2/analytics/" + path + " ") && post.contains(text))
                count++;
        return count;
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** What the kit learnt of the app and the device at its start. */
    static void appInfo() {
        AdManager.getInstance().setSettings(new AppInfo("app-key", "client-key", "idfa", "2.0", "US", "en", "15",
                new Date(System.currentTimeMillis() + 86400000L), 16, 9, false, true));
    }

    static Advert advert(String id, String targetingId, Integer cap) {
        Advert ad = new Advert("app-" + id, cap == null ? null : "sub-" + id, targetingId,
                "com.example." + id, null, false, cap, cap == null ? null : 1);
        ad.setCreative(new Creative("cr-" + id, PORTRAIT_IMAGE));
        return ad;
    }

    static class Recorder extends InitListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onFailure() {
            calls.add("failure");
        }

        @Override
        public void onInterstitialPortraitAvailable() {
            calls.add("portrait");
        }

        @Override
        public void onInterstitialLandscapeAvailable() {
            calls.add("landscape");
        }
    }
}
