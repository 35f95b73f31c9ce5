package com.qualemex.bibleaudiomp3;

import android.view.View;

class ConfirmLanguageClickListener
    implements android.view.View.OnClickListener
{

    final ChooseLanguageActivity activity;

    ConfirmLanguageClickListener(ChooseLanguageActivity choosinglanguageactivity)
    {
        activity = choosinglanguageactivity;
    }

    public void onClick(View view)
    {
        ResourceHelper helper = App.getPreferences();
        String s = activity.getString(R.string.key_language);
        // "1" is used when no language has been tapped or saved.
        String s1 = (String)helper.getPreferenceValue(s, "string", "1");
        activity.openPlayer(s1, true);
    }
}
