/*
 * Holds one book's audio entries as a static list of Verse objects built by load. Before any load,
 * size returns 0 and getVerses returns null.
 */
package com.qualemex.bibleaudiomp3.data;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VerseRepository {
    private static List<Verse> verses;

    public static int size()
    {
        return verses == null ? 0 : verses.size();
    }

    public static void load(JSONArray mediaBook, String bookName, String albumArt)
    {
        int length = mediaBook.length();
        verses = new LinkedList<>();

        for(int i = 0; i < length; i++)
        {
            try
            {
                // Entry i gets id i and title bookName plus i+1, so index 0 of "Mark" becomes
                // "Mark 1". An element that cannot be read as a string is skipped, and later ids
                // keep their array index.
                verses.add(new Verse(i, bookName + " " + (i + 1), mediaBook.getString(i), albumArt));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static List<Verse> getVerses()
    {
        return verses;
    }
}
