package com.qualemex.bibleaudiomp3;

import android.content.Context;
import android.view.WindowManager;

import com.ads.core.ad;
import com.ads.core.aj;

public class OrientationLockListener extends aj
{
    private final Context context;
    /**
     * Once true, a() and b() no longer act.
     */
    private boolean rotationLocked;

    public OrientationLockListener(Context context)
    {
        this.context = context;
        rotationLocked = false;
    }

    // Only acts once, and only while the display is in a portrait rotation.
    public void a()
    {
        // Rotations 0 and 2 (0 and 180 degrees) are portrait for this check.
        int i = ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getRotation();
        if ((i == 0 || i == 2) && rotationLocked == false)
        {
            rotationLocked = true;
            ad.a().a(context, this);
        }
    }

    // Only acts once, and only while the display is in a landscape rotation.
    public void b()
    {
        // Rotations 1 and 3 (90 and 270 degrees) are landscape for this check.
        int i = ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getRotation();
        if ((i == 1 || i == 3) && rotationLocked == false)
        {
            rotationLocked = true;
            ad.a().a(context, this);
        }
    }

    /**
     * Marks the listener as done without acting, so later a() and b() calls do nothing.
     */
    public void c()
    {
        rotationLocked = true;
    }
}
