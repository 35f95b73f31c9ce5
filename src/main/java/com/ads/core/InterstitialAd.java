/*
 * Fixes the creative type from the orientation at construction, then builds a full-screen black
 * dialog around the cached bitmap, with a close button laid over it. A tap on the image sends a
 * ClickEvent through AdManager, dismisses the dialog and starts the advert's intent. getAdvert
 * builds the matching ImpressionEvent, with the same identifiers and type.
 */
package com.ads.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows an advert's cached creative full screen, with a close button in the top right corner. A
 * tap on the creative opens the advert and records the click.
 */
class InterstitialAd {

    private final Context context;
    private final Advert advert;
    private final CreativeType type;

    InterstitialAd(Context context, Advert advert) {
        this.context = context;
        this.advert = advert;
        // Chosen once, so the impression and the click both report the orientation at
        // construction, even if the device turns before show is called.
        this.type = new SdkHelper().isLandscape(context)
                ? CreativeType.INTERSTITIAL_LANDSCAPE : CreativeType.INTERSTITIAL_PORTRAIT;
    }

    /**
     * The impression event for this advert.
     */
    ImpressionEvent getAdvert() {
        return new ImpressionEvent(advert.getCreative().getCreativeId(), advert.getSubscriptionId(),
                advert.getTargetingId(), advert.getApplicationId(), type);
    }

    void show() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        ImageView creative = new ImageView(context);
        creative.setScaleType(ImageView.ScaleType.FIT_CENTER);
        creative.setImageBitmap(advert.getCreative().getBitmap());
        creative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is tracked before the dialog closes and the intent starts, so it is
                // recorded even if starting the activity throws.
                AdManager.getInstance().trackEvent(new ClickEvent(advert.getCreative().getCreativeId(),
                        advert.getSubscriptionId(), advert.getTargetingId(),
                        advert.getApplicationId(), type), context);
                dialog.dismiss();
                context.startActivity(advert.buildIntent(context));
            }
        });
        root.addView(creative, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // 40 dp in pixels. On a screen of density 2 the button is 80 px square, and the margin
        // below is 80 / 4 = 20 px.
        float size = 40 * context.getResources().getDisplayMetrics().density;
        CloseButtonView close = new CloseButtonView(context, size);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams((int) size, (int) size,
                Gravity.TOP | Gravity.RIGHT);
        int margin = (int) (size / 4);
        closeParams.setMargins(margin, margin, margin, margin);
        root.addView(close, closeParams);

        dialog.setContentView(root);
        dialog.show();
    }
}
