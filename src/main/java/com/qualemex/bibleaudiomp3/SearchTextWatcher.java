package com.qualemex.bibleaudiomp3;

import android.text.Editable;

class SearchTextWatcher
    implements android.text.TextWatcher
{

    final AudioPlayerActivity activity;

    SearchTextWatcher(AudioPlayerActivity audioplayeractivity)
    {
        activity = audioplayeractivity;
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Filters the drawer's book list as the text changes.
        activity.chapterAdapter.filter(charsequence.toString());
    }

    public void afterTextChanged(Editable editable)
    {
    }
}
