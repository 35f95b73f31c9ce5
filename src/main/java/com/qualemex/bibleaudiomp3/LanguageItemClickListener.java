package com.qualemex.bibleaudiomp3;

import android.view.View;
import android.widget.AdapterView;

import com.qualemex.bibleaudiomp3.adapter.LanguageViewHolder;

class LanguageItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final ChooseLanguageActivity activity;

    LanguageItemClickListener(ChooseLanguageActivity choosinglanguageactivity)
    {
        activity = choosinglanguageactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Highlights the tapped row.
        activity.languageAdapter.setSelectedPosition(i);
        LanguageViewHolder languageviewholder = (LanguageViewHolder)view.getTag();
        ResourceHelper helper = App.getPreferences();
        String s = activity.getString(R.string.key_language);
        // The code is saved at once on every tap, before confirmation. The confirm button reads it
        // back from this store.
        helper.savePreference(s, languageviewholder.getCode());
    }
}
