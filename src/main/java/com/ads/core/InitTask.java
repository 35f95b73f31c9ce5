/*
 * Runs device initialization as a task. It gets the advertising id, builds AppInfo from screen,
 * locale and OS data, hands it to AdManager and reports settings and config. It then calls the
 * bootup tracker every 10 seconds until that succeeds. Only after that does it clear the
 * initializing state, mark the SDK initialized and load the ad queues. With no advertising id it
 * returns at once, and none of these steps happen.
 */
package com.ads.core;

import android.content.Context;
import android.os.Build;
import android.util.Log;

class InitTask implements Runnable {

    private final String appKey;
    private final String clientKey;
    private final Context context;
    /**
     * The gcd of screen height and width, computed once and shared by both aspect-ratio getters.
     */
    private Integer divisor;

    private final AnalyticsTracker analyticsTracker = new AnalyticsTrackerImpl();
    private final SdkHelper sdkHelper = new SdkHelper();

    InitTask(String appKey, String clientKey, Context context) {
        this.appKey = appKey;
        this.clientKey = clientKey;
        this.context = context;
    }

    private String getScaleTag(Context context) {

        final float height = context.getResources().getDisplayMetrics().heightPixels;

        // Buckets by raw pixel height, not by density: a height of 1080 falls in the third band
        // and gives "2.0", while 1920 gives "3.0".
        if (height <= 600) {
            // assume ldpi devices
            return "1.0";
        } else if (height <= 900) {
            // assume mdpi devices
            return "1.5";
        } else if (height <= 1200) {
            // assume hdpi devices
            return "2.0";
        } else {
            // assume xhdpi devices
            return "3.0";
        }
    }

    private void sendAppInfo(String appKey, String clientKey, String idfa, Context context) {
        // Arguments must follow the AppInfo constructor's order. isFirstLaunch also records the
        // launch, so it reports true only on its first call until the preferences are cleared.
        AppInfo appInfo = new AppInfo(
            appKey,
            clientKey,
            idfa,
            getScaleTag(context),
            getCountry(context),
            getLanguage(context),
            getOsVersion(),
            sdkHelper.getFrequencyCapExpiration(context),
            getAspectRatioHeight(context),
            getAspectRatioWidth(context),
            sdkHelper.isFirstLaunch(context),
            this.isTallScreen()
        );
        AdManager.getInstance().setSettings(appInfo);
    }

    private String getOsVersion() {
        String result = Build.VERSION.RELEASE;
        // Keeps only digits and dots, so "7.1.2" is unchanged. A release string with neither
        // becomes empty and falls back to "1.0".
        result = result.replaceAll("[^\\d.]", "");
        if (result.length() < 1){
            result = "1.0";
        }
        return result;
    }

    private String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    private String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    private Integer getAspectRatioHeight(Context context) {
        computeDivisor(context);
        // Dividing by the gcd reduces the screen to its smallest whole ratio: 1920 by 1080 has gcd
        // 120, which gives 16 by 9.
        return context.getResources().getDisplayMetrics().heightPixels / divisor;
    }

    private Integer getAspectRatioWidth(Context context) {
        computeDivisor(context);
        return context.getResources().getDisplayMetrics().widthPixels / divisor;
    }

    private void computeDivisor(Context context) {
        if (divisor == null) {
            int height = context.getResources().getDisplayMetrics().heightPixels;
            int width = context.getResources().getDisplayMetrics().widthPixels;
            divisor = sdkHelper.gcd(height, width);
        }
    }

    public boolean isTallScreen() {
        double height = context.getResources().getDisplayMetrics().heightPixels;
        double width = context.getResources().getDisplayMetrics().widthPixels;
        // Floating-point division: 1920 / 1080 is about 1.78 and 1280 / 800 is 1.6, both tall,
        // while 1024 / 768 is about 1.33 and is not. In landscape, height is below width, so the
        // ratio is under 1 and never tall.
        double aspectRatio = height / width;
        return aspectRatio > AspectRatio.TALL_THRESHOLD;
    }

    @Override
    public void run() {
        String idfa = sdkHelper.getAdvertisingId(context);
        // Without an advertising id, initialization stops here: AdManager is never marked
        // initialized, and this task does not retry.
        if (idfa == null)
            return;
        sendAppInfo(appKey, clientKey, idfa, context);
        AdManager.getInstance().reportSettings();
        AdManager.getInstance().reportConfig();
        Log.i("ADLARK", "Initializing Adlark. Version=android-sdk_2.4.2");
        boolean success = analyticsTracker.trackBootup();
        while (!success) {
            Log.i("ADLARK", "Retrying initialization of adlark (will repeat every 10 seconds)");
            try{
                Thread.sleep(10000);  // sleep for 10 seconds (10,000 milliseconds)
            } catch(InterruptedException e) {
                Log.e("ADLARK", "Initialization thread was interrupted!)");
                e.printStackTrace();
            }
            success = analyticsTracker.trackBootup();
        }
        // This order means the queues load only after the SDK is marked initialized.
        AdManager.getInstance().clearInitializing();
        AdManager.getInstance().markInitialized();
        AdManager.getInstance().loadQueues(context);
    }
}
