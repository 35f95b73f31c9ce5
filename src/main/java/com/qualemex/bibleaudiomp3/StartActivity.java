/*
 * Launch screen that routes to language selection when no language is stored, and otherwise to the
 * player with the language id and the remember flag as extras.
 */
package com.qualemex.bibleaudiomp3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class StartActivity extends TrackedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences languagePrefs = getSharedPreferences(getString(R.string.language_prefs), Context.MODE_PRIVATE);
        String languageId = languagePrefs.getString(getString(R.string.key_language), "0");
        // The remember flag defaults to true when it was never saved.
        Boolean pref_remember = languagePrefs.getBoolean(getString(R.string.key_remember), true);

        if(languageId == "0"){
            startActivity(new Intent(this, ChooseLanguageActivity.class));
        }else{

            Intent intent = new Intent(this, AudioPlayerActivity.class);
            intent.putExtra("LANGUAGE_ID", languageId);
            intent.putExtra("PREF_REMEMBER", pref_remember);

            startActivity(intent);
        }

        // Passing 0, 0 suppresses the transition animation, and finishing keeps this screen out of
        // the back stack.
        super.overridePendingTransition(0, 0);
        super.finish();
    }
}
