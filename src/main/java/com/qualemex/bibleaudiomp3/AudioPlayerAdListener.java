package com.qualemex.bibleaudiomp3;

class AudioPlayerAdListener extends com.google.android.gms.ads.a_2
{

    final AudioPlayerActivity activity;

    AudioPlayerAdListener(AudioPlayerActivity audioplayeractivity)
    {
        activity = audioplayeractivity;
    }

    public void a()
    {
        activity.handleAdCallback();
    }

    public void b()
    {
        // Resets the counter and pushes the interval 15 further, e.g. 15 becomes 30.
        AudioPlayerActivity.adCounter = 0;
        AudioPlayerActivity.adInterval = 15 + AudioPlayerActivity.adInterval;
        super.b();
    }
}
