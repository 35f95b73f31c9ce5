/*
 * Adapts a Verse to the playlist manager's item interface, copying its id, title, media URL and
 * album once in the constructor. Because the audio flag is always set, the media type is always
 * AUDIO. Artwork, thumbnail, artist and downloaded-media URI are null, and every item reports
 * playlist id 0.
 */
package com.qualemex.bibleaudiomp3.playlist;

import com.devbrackets.android.exomedia.manager.EMPlaylistManager;
import com.qualemex.bibleaudiomp3.data.Verse;

public class VersePlaylistItem implements EMPlaylistManager.PlaylistItem
{
    private String title;
    private String album;
    private String mediaUrl;
    private int id;
    /**
     * Package-visible and set only in the constructor; getMediaType maps false to VIDEO.
     */
    boolean audio;

    public VersePlaylistItem(Verse verse)
    {
        // The id is the verse's position from VerseRepository.load. AudioService copies it into
        // AudioPlayerActivity.verseIndex.
        this.id = verse.getId();
        this.title = verse.getTitle();
        this.mediaUrl = verse.getMediaUrl();
        this.album = verse.getAlbum();
        this.audio = true;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getMediaUrl() {
        return this.mediaUrl;
    }

    @Override
    public EMPlaylistManager.MediaType getMediaType() {
        return audio ? EMPlaylistManager.MediaType.AUDIO : EMPlaylistManager.MediaType.VIDEO;
    }

    @Override
    public String getArtworkUrl() {
        return null;
    }

    @Override
    public String getThumbnailUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getAlbum() {
        return this.album;
    }

    @Override
    public String getArtist() {
        return null;
    }

    @Override
    public String getDownloadedMediaUri() {
        return null;
    }

    @Override
    public long getPlaylistId() {
        return 0;
    }
}
