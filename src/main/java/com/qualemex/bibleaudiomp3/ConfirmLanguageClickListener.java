/*
 * Opens the player in the language saved under the language key, the key LanguageItemClickListener
 * writes; if nothing was saved yet, the id defaults to "1".
 */
package com.qualemex.bibleaudiomp3;

import android.view.View;

class ConfirmLanguageClickListener
    implements View.OnClickListener
{

    final ChooseLanguageActivity activity;

    ConfirmLanguageClickListener(ChooseLanguageActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        ResourceHelper helper = App.getPreferences();
        String languageId = (String)helper.getPreferenceValue(activity.getString(R.string.key_language), "string", "1");
        activity.openPlayer(languageId, true);
    }
}
