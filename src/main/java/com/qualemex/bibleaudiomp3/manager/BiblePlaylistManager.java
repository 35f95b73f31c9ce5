/*
 * Configures the playlist manager to use the App instance as its application and AudioService as
 * the service that plays its items.
 */
package com.qualemex.bibleaudiomp3.manager;

import android.app.Application;

import com.devbrackets.android.exomedia.manager.EMPlaylistManager;
import com.qualemex.bibleaudiomp3.App;
import com.qualemex.bibleaudiomp3.service.AudioService;

public class BiblePlaylistManager extends EMPlaylistManager {

    @Override
    protected Application getApplication() {
        return App.getInstance();
    }

    @Override
    protected Class getMediaServiceClass() {
        return AudioService.class;
    }
}
