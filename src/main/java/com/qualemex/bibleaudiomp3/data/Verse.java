package com.qualemex.bibleaudiomp3.data;

/**
 * One chapter's audio as VerseRepository loads it: its position in the book, title, media URL and
 * album (the book name).
 */
public class Verse {
    private final int id;
    private final String title;
    private final String mediaUrl;
    private final String album;

    public Verse(int id, String title, String mediaUrl, String album)
    {
        this.id = id;
        this.title = title;
        this.mediaUrl = mediaUrl;
        this.album = album;
    }

    public int getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public String getMediaUrl()
    {
        return mediaUrl;
    }

    public String getAlbum()
    {
        return album;
    }
}
