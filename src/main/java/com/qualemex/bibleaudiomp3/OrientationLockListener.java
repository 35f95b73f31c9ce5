package com.qualemex.bibleaudiomp3;

import android.content.Context;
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
        // Rotations 0 and 2 (0 and 180 degrees) are portrait for this check.
        int i = ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getRotation();
        if ((i == 0 || i == 2) && rotationLocked == false)
        {
            rotationLocked = true;
            AdManager.getInstance().showInterstitial(context, this);
        }
    }

    // Only acts once, and only while the display is in a landscape rotation.
    public void onInterstitialLandscapeAvailable()
    {
        // Rotations 1 and 3 (90 and 270 degrees) are landscape for this check.
        int i = ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getRotation();
        if ((i == 1 || i == 3) && rotationLocked == false)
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
