/*
 * Base activity that reports each screen to ScreenTracker by its simple class name after the
 * framework onCreate has run.
 */
package com.qualemex.bibleaudiomp3;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.qualemex.bibleaudiomp3.analytics.ScreenTracker;

public class TrackedActivity extends AppCompatActivity
{

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        ScreenTracker.getInstance(this).trackScreen(getClass().getSimpleName());
    }
}
