package com.qualemex.bibleaudiomp3;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

import com.ads.core.AdManager;
import com.ads.core.InitListener;

public class OrientationLockListener extends InitListener
{
    private final Context context;
    /**
     * Once true, onInterstitialPortraitAvailable() and onInterstitialLandscapeAvailable() no longer
     * act.
     */
    private boolean rotationLocked;

    public OrientationLockListener(Context context)
    {
        this.context = context;
        rotationLocked = false;
    }

    // Only acts once, and only while the display is in a portrait rotation.
    public void onInterstitialPortraitAvailable()
    {
        // 0 and 180 degrees are portrait for this check.
        int rotation = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && !rotationLocked)
        {
            rotationLocked = true;
            AdManager.getInstance().showInterstitial(context, this);
        }
    }

    // Only acts once, and only while the display is in a landscape rotation.
    public void onInterstitialLandscapeAvailable()
    {
        // 90 and 270 degrees are landscape for this check.
        int rotation = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && !rotationLocked)
        {
            rotationLocked = true;
            AdManager.getInstance().showInterstitial(context, this);
        }
    }

    /**
     * Marks the listener as done without acting, so later availability calls do nothing.
     */
    public void onAdDisplayed()
    {
        rotationLocked = true;
    }
}
