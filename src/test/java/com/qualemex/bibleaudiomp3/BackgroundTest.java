/*
 * Sends the player into the background and checks what keeps running. The audio service posts a
 * notification for the playing chapter, and that notification's intent leads back to the player on
 * the same chapter. The service's MediaPlayer volume follows audio-focus changes. Both tests start
 * from a first launch in the first language through chooseLanguage(0).
 */
package com.qualemex.bibleaudiomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.devbrackets.android.exomedia.service.EMPlaylistService;
import com.qualemex.bibleaudiomp3.service.AudioService;

import java.lang.reflect.Field;

import org.junit.Test;

import stubs.device.Phone;

public class BackgroundTest extends PlayerScreens {

    @Test
    public void theServiceShowsTheChapterInANotificationThatReturnsToThePlayer() {
        AudioPlayerActivity player = chooseLanguage(0);
        // Row 2 is the third chapter, so the notification must read "Chapter 3", and both indexes
        // checked after reopening must be 2.
        Phone.tap((ListView) player.findViewById(R.id.verse_list), 2);
        Phone.back();
        // Leaving the player and letting two seconds pass gives the service time to post its
        // notification, which is then looked up by id 1564.
        Phone.run(2000);

        NotificationManager notifications = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(1564);
        assertEquals("Chapter 3", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Genesis", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(EMPlaylistService.MediaState.PLAYING, App.getPlayerManager().getCurrentMediaState());

        // The saved intent is the one the notification's PendingIntent would send; opening it must
        // bring back the player with verseIndex and the manager's current index still at 2.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("FROM_NOTIF", false));
        assertTrue(Phone.open(tap) instanceof AudioPlayerActivity);
        assertEquals(2, AudioPlayerActivity.verseIndex);
        assertEquals(2, App.getPlayerManager().getCurrentIndex());
    }

    @Test
    public void playbackDucksWhileAnotherAppHoldsTransientFocus() throws Exception {
        AudioPlayerActivity player = chooseLanguage(0);
        Phone.tap((ListView) player.findViewById(R.id.verse_list), 0);
        // The MediaPlayer is a private field of the library's EMPlaylistService, so reflection
        // reads it off the running AudioService, and its shadow then reports the volume.
        Field field = EMPlaylistService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer mediaPlayer = (MediaPlayer) field.get(Phone.service(AudioService.class));
        // The last focus request's listener is the one under test, so calling it acts out another
        // app taking focus or handing it back.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) player.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;

        // A transient loss that allows ducking must drop the left volume to 0.10, within 0.001,
        // and regaining focus must bring it back to 1.0.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.10f, shadowOf(mediaPlayer).getLeftVolume(), 0.001f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, shadowOf(mediaPlayer).getLeftVolume(), 0.001f);
    }
}
