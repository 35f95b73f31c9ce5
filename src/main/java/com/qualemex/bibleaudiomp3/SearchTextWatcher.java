/*
 * Ties a text field to the audio player's chapter adapter. On each edit the whole current text
 * goes to the adapter's filter; the before and after callbacks do nothing.
 */
package com.qualemex.bibleaudiomp3;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher
    implements TextWatcher
{

    final AudioPlayerActivity activity;

    SearchTextWatcher(AudioPlayerActivity activity)
    {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
        // Filters the drawer's book list as the text changes.
        activity.chapterAdapter.filter(text.toString());
    }

    public void afterTextChanged(Editable text)
    {
    }
}
