/*
 * Reacts to interstitial events: closing an ad asks the activity to load another, and opening one
 * resets the shared action count and adds 15 to showTime.
 */
package com.qualemex.bibleaudiomp3;

import com.google.android.gms.ads.AdListener;

class AudioPlayerAdListener extends AdListener
{

    final AudioPlayerActivity activity;

    AudioPlayerAdListener(AudioPlayerActivity activity)
    {
        this.activity = activity;
    }

    public void onAdClosed()
    {
        activity.loadAd();
    }

    public void onAdOpened()
    {
        AudioPlayerActivity.actionCounter = 0;
        AudioPlayerActivity.showTime += 15;
        super.onAdOpened();
    }
}
