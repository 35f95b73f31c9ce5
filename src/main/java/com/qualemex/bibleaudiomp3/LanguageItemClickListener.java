/*
 * Records a language choice: the adapter marks the tapped row as selected, and the row's code is
 * saved under the language key, where ConfirmLanguageClickListener later reads it.
 */
package com.qualemex.bibleaudiomp3;

import android.view.View;
import android.widget.AdapterView;

import com.qualemex.bibleaudiomp3.adapter.LanguageViewHolder;

class LanguageItemClickListener
    implements AdapterView.OnItemClickListener
{

    final ChooseLanguageActivity activity;

    LanguageItemClickListener(ChooseLanguageActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.languageAdapter.setSelectedPosition(position);
        // Each row view must carry a LanguageViewHolder as its tag, or this cast fails.
        LanguageViewHolder holder = (LanguageViewHolder)view.getTag();
        ResourceHelper helper = App.getPreferences();
        helper.savePreference(activity.getString(R.string.key_language), holder.getCode());
    }
}
