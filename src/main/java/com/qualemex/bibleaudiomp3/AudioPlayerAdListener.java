package com.qualemex.bibleaudiomp3;

class AudioPlayerAdListener extends com.google.android.gms.ads.AdListener
{

    final AudioPlayerActivity activity;

    AudioPlayerAdListener(AudioPlayerActivity audioplayeractivity)
    {
        activity = audioplayeractivity;
    }

    public void onAdClosed()
    {
        activity.loadAd();
    }

    public void onAdOpened()
    {
        // Resets the counter and pushes the interval 15 further, e.g. 15 becomes 30.
        AudioPlayerActivity.actionCounter = 0;
        AudioPlayerActivity.showTime = 15 + AudioPlayerActivity.showTime;
        super.onAdOpened();
    }
}
