/*
 * Shows a highlighted list of languages and a continue button whose listeners drive the choice. On
 * creation it turns on the auto_sync preference, which makes the player restore its saved
 * position. openPlayer starts AudioPlayerActivity with the chosen language as the LANGUAGE_ID
 * extra and then finishes this screen.
 */
package com.qualemex.bibleaudiomp3;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.qualemex.bibleaudiomp3.adapter.LanguageAdapter;

public class ChooseLanguageActivity extends TrackedActivity {

    private ListView languageList;
    private Button continueButton;
    private CoordinatorLayout rootLayout;
    LanguageAdapter languageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);

        rootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Saved before any choice is made, so the player sees auto_sync on from its first launch.
        App.getPreferences().savePreference(getString(R.string.auto_sync), true);

        initialize();
    }

    private void initialize(){
        findViews();
        TextView t = (TextView) findViewById(R.id.header_label);
        t.setText(getString(R.string.choose_language));
        setupAdapter();
        setListeners();
    }

    /**
     * Passes only the language to the player, which falls back to "1" when the extra is null.
     */
    final void openPlayer(String language, Boolean fromPlayNow){
        Intent i = new Intent(ChooseLanguageActivity.this, AudioPlayerActivity.class);
        i.putExtra("LANGUAGE_ID", language);
        startActivity(i);
        // Finishing removes this screen from the back stack, so Back from the player does not
        // return here.
        finish();
    }


    private void setListeners(){
        languageList.setOnItemClickListener(new LanguageItemClickListener(this));
        continueButton.setOnClickListener(new ConfirmLanguageClickListener(this));
    }

    private void setupAdapter(){
        this.languageAdapter = new LanguageAdapter(this);
        this.languageAdapter.setHighlightColor(ContextCompat.getColor(this, android.R.color.holo_blue_light));
        this.languageList.setAdapter(this.languageAdapter);
    }

    private void findViews(){
        this.languageList = (ListView) findViewById(R.id.language_list);
        this.continueButton = (Button) findViewById(R.id.continue_to_app);
    }
}
