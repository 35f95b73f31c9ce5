/*
 * Runs playlist playback for BiblePlaylistManager and supplies its notification, lock-screen icon,
 * duck volume and manager. Whenever updateLargeNotificationImage is called for an item, it records
 * that item's id in AudioPlayerActivity.verseIndex and sets no image. Tapping the notification
 * opens AudioPlayerActivity with a FROM_NOTIF extra set to true.
 */
package com.qualemex.bibleaudiomp3.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.devbrackets.android.exomedia.listener.EMAudioFocusCallback;
import com.devbrackets.android.exomedia.manager.EMPlaylistManager;
import com.devbrackets.android.exomedia.service.EMPlaylistService;
import com.qualemex.bibleaudiomp3.App;
import com.qualemex.bibleaudiomp3.AudioPlayerActivity;
import com.qualemex.bibleaudiomp3.R;
import com.qualemex.bibleaudiomp3.manager.BiblePlaylistManager;
import com.qualemex.bibleaudiomp3.playlist.VersePlaylistItem;

public class AudioService extends EMPlaylistService implements EMAudioFocusCallback {
    private Bitmap largeIcon;

    protected BiblePlaylistManager getBibleManager()
    {
        return App.getPlayerManager();
    }

    protected void setCurrentVerse(int position, VersePlaylistItem item) {
        // Narrowing to int loses nothing here, because VersePlaylistItem stores its id as an int.
        AudioPlayerActivity.verseIndex = (int) item.getId();
    }

    @Override
    protected float getAudioDuckVolume() {
        // Volume kept while playback is ducked under another app's audio: 10% of full.
        return 0.10f;
    }

    @Override
    protected Bitmap getDefaultLargeNotificationImage() {
        // The icon is decoded on the first request and cached for later notifications.
        if (largeIcon == null)
            largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        return largeIcon;
    }

    @Override
    protected Bitmap getDefaultLargeNotificationSecondaryImage() {
        return null;
    }

    @Override
    protected int getLockScreenIconRes() {
        return R.mipmap.ic_launcher;
    }

    @Override
    protected EMPlaylistManager getMediaPlaylistManager() {
        return getBibleManager();
    }

    @Override
    protected PendingIntent getNotificationClickPendingIntent() {
        Intent intent = new Intent(getApplicationContext(), AudioPlayerActivity.class);
        intent.putExtra("FROM_NOTIF", true);


        // FLAG_UPDATE_CURRENT makes an existing pending intent with this request code take the new
        // extras instead of keeping the old ones.
        return PendingIntent.getActivity(getApplicationContext(), 332, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected int getNotificationIconRes() {
        return R.mipmap.ic_launcher;
    }

    @Override
    protected int getNotificationId() {
        // A fixed id, so each update replaces the same notification instead of posting another.
        return 1564;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void updateLargeNotificationImage(int position, EMPlaylistManager.PlaylistItem item)
    {
        // The cast requires every playlist item to be a VersePlaylistItem; any other type throws
        // ClassCastException.
        setCurrentVerse(position, (VersePlaylistItem) item);
    }
}
