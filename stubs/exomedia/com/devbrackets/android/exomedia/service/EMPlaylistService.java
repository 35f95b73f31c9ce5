/*
 * Replaces ExoMedia's playlist API (no registry serves it in this form): written for this project
 * from its callers, playing through android.media.MediaPlayer.
 */
package com.devbrackets.android.exomedia.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.devbrackets.android.exomedia.event.EMMediaProgressEvent;
import com.devbrackets.android.exomedia.event.EMPlaylistItemChangedEvent;
import com.devbrackets.android.exomedia.listener.EMAudioFocusCallback;
import com.devbrackets.android.exomedia.manager.EMPlaylistManager;

/**
 * Plays the manager's current item with a MediaPlayer and reports the item, the state and, every
 * second while playing, the progress to the manager on the main thread. It shows a notification
 * and lock-screen metadata for the item and ducks while another app holds transient audio focus.
 * It does not advance at the end of an item: its last progress event reports the position at the
 * duration, and the player decides what comes next.
 */
public abstract class EMPlaylistService extends Service implements EMAudioFocusCallback,
        AudioManager.OnAudioFocusChangeListener {

    public enum MediaState {
        RETRIEVING, PREPARING, PLAYING, PAUSED, STOPPED
    }

    public static final String ACTION_PLAY = "com.devbrackets.android.exomedia.action.PLAY";
    public static final String EXTRA_SEEK_POSITION = "seek_position";
    public static final String EXTRA_START_PAUSED = "start_paused";
    private static final String CHANNEL_ID = "playback";
    private static final int PROGRESS_INTERVAL = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private MediaSession mediaSession;
    private Bitmap lockScreenIcon;
    private EMPlaylistManager.PlaylistItem currentItem;
    private MediaState state = MediaState.STOPPED;
    private float bufferPercent;
    private boolean seeking;
    private int pendingSeek;
    private boolean pendingPause;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (state == MediaState.PLAYING) {
                if (!seeking)
                    reportProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    protected abstract EMPlaylistManager getMediaPlaylistManager();

    protected abstract int getNotificationId();

    protected abstract int getNotificationIconRes();

    protected abstract int getLockScreenIconRes();

    protected abstract PendingIntent getNotificationClickPendingIntent();

    protected abstract Bitmap getDefaultLargeNotificationImage();

    protected abstract Bitmap getDefaultLargeNotificationSecondaryImage();

    protected abstract float getAudioDuckVolume();

    /** Called when the item changes, with its position in the playlist. */
    protected void updateLargeNotificationImage(int position, EMPlaylistManager.PlaylistItem item) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onMediaPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressUpdater);
                reportProgress(mp.getDuration());
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent / 100f;
            }
        });
        mediaSession = new MediaSession(this, getClass().getSimpleName());
        mediaSession.setActive(true);
        lockScreenIcon = BitmapFactory.decodeResource(getResources(), getLockScreenIconRes());
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
        }
        getMediaPlaylistManager().setService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_PLAY.equals(intent.getAction())) {
            play(intent.getIntExtra(EXTRA_SEEK_POSITION, 0), intent.getBooleanExtra(EXTRA_START_PAUSED, false));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.release();
        mediaSession.release();
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(this);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(getNotificationId());
        getMediaPlaylistManager().setService(null);
        setState(MediaState.STOPPED);
        super.onDestroy();
    }

    /**
     * Loads the manager's current item and plays it from seekPosition, or holds it paused there.
     */
    public void play(int seekPosition, boolean startPaused) {
        final EMPlaylistManager manager = getMediaPlaylistManager();
        EMPlaylistManager.PlaylistItem item = manager.getCurrentItem();
        if (item == null)
            return;
        handler.removeCallbacks(progressUpdater);
        currentItem = item;
        pendingSeek = seekPosition;
        pendingPause = startPaused;
        manager.onPlaylistItemChanged(new EMPlaylistItemChangedEvent(item, manager.isNextAvailable(), manager.isPreviousAvailable()));
        updateLargeNotificationImage(manager.getCurrentIndex(), item);
        setState(MediaState.RETRIEVING);
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(item.getMediaUrl());
            bufferPercent = 0;
            setState(MediaState.PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("EMPlaylistService", "Could not play " + item.getMediaUrl(), e);
            setState(MediaState.STOPPED);
        }
    }

    private void onMediaPrepared() {
        if (pendingSeek > 0)
            mediaPlayer.seekTo(pendingSeek);
        reportProgress(pendingSeek);
        if (pendingPause) {
            setState(MediaState.PAUSED);
        } else {
            start();
        }
    }

    private void start() {
        ((AudioManager) getSystemService(AUDIO_SERVICE))
                .requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mediaPlayer.start();
        setState(MediaState.PLAYING);
        handler.postDelayed(progressUpdater, PROGRESS_INTERVAL);
    }

    private void pause() {
        mediaPlayer.pause();
        handler.removeCallbacks(progressUpdater);
        setState(MediaState.PAUSED);
    }

    /** Pauses a playing item, resumes a paused one. */
    public void pausePlay() {
        if (state == MediaState.PLAYING) {
            pause();
        } else if (state == MediaState.PAUSED) {
            start();
        }
    }

    public void seekStarted() {
        seeking = true;
    }

    public void seekEnded(int seekPosition) {
        seeking = false;
        if (state == MediaState.PLAYING || state == MediaState.PAUSED) {
            mediaPlayer.seekTo(seekPosition);
            reportProgress(seekPosition);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                onAudioFocusGained();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                onAudioFocusLost(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                onAudioFocusLost(false);
                break;
        }
    }

    @Override
    public boolean onAudioFocusGained() {
        mediaPlayer.setVolume(1.0f, 1.0f);
        return true;
    }

    @Override
    public boolean onAudioFocusLost(boolean canDuckAudio) {
        if (canDuckAudio) {
            mediaPlayer.setVolume(getAudioDuckVolume(), getAudioDuckVolume());
        } else if (state == MediaState.PLAYING) {
            pause();
        }
        return true;
    }

    private void reportProgress(long position) {
        long duration = mediaPlayer.getDuration();
        getMediaPlaylistManager().onProgressUpdated(new EMMediaProgressEvent(position, duration, bufferPercent));
    }

    private void setState(MediaState newState) {
        state = newState;
        if (currentItem != null && newState != MediaState.STOPPED)
            updateNotification();
        getMediaPlaylistManager().onMediaStateChanged(newState);
    }

    /** The notification and the lock-screen metadata for the current item. */
    private void updateNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getNotificationIconRes())
                .setLargeIcon(getDefaultLargeNotificationImage())
                .setContentTitle(currentItem.getTitle())
                .setContentText(currentItem.getAlbum())
                .setContentIntent(getNotificationClickPendingIntent())
                .setOngoing(state == MediaState.PLAYING);
        notificationManager.notify(getNotificationId(), builder.build());

        mediaSession.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, currentItem.getTitle())
                .putString(MediaMetadata.METADATA_KEY_ALBUM, currentItem.getAlbum())
                .putBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON, lockScreenIcon)
                .build());
    }
}
