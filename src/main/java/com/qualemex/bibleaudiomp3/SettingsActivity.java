package com.qualemex.bibleaudiomp3;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that presents the application settings.
 */
public class SettingsActivity extends AppCompatPreferenceActivity {
    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener sPreferenceChangeListener = new PreferenceSummaryListener();

    /**
     * Helper method to determine if the device has an extra-large screen. For
     * example, 10" tablets are extra-large.
     */
    private static boolean isLargeScreen(Context context) {
        // Size bits are masked out of screenLayout first; XLARGE is the largest size class, so
        // only extra-large screens pass.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #sPreferenceChangeListener
     */
    static void bindPreferenceSummary(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sPreferenceChangeListener);

        // Trigger the listener immediately with the preference's
        // current value.
        sPreferenceChangeListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    /**
     * Only turns on the Up arrow, and does nothing when no action bar exists.
     */
    private void setupActionBar(){
        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * PreferenceActivity checks fragment names passed in the launching intent, and only the
     * classes listed here may be shown.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return (PreferenceFragment.class.getName().equals(fragmentName)
                || GeneralPreferenceFragment.class.getName().equals(fragmentName)
                || DataSyncPreferenceFragment.class.getName().equals(fragmentName)
                || NotificationPreferenceFragment.class.getName().equals(fragmentName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass sets up the AppCompat delegate here, so setContentView and the toolbar
        // calls must come after this line.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The toolbar is looked up in the layout just inflated, and it has to be set before
        // setupActionBar() asks for the action bar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        setupActionBar();
        FragmentManager mFmgr = this.getFragmentManager();

        // The general fragment replaces whatever is in content_frame, so it is the only preference
        // screen shown on start.
        mFmgr.beginTransaction()
                .replace(R.id.content_frame, new GeneralPreferenceFragment()).commit();
    }

    /**
     * The two-pane headers layout is used only on extra-large screens.
     */
    @Override
    public boolean onIsMultiPane() {
        return isLargeScreen(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button navigates up from the settings screen.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
        }
        // Returns true for every item, so no menu item reaches default handling.
        return true;
    }

    /**
     * This fragment shows general preferences only.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This must run before addPreferencesFromResource so the loaded preferences read and
            // write the language store, not the default one.
            getPreferenceManager().setSharedPreferencesName(getString(R.string.language_prefs));
            addPreferencesFromResource(R.xml.language_preferences);
            setHasOptionsMenu(true);

            ArrayList<String> entries = new ArrayList<>();
            ArrayList<String> entryValues = new ArrayList<>();

            // On a JSON error the lists keep the languages parsed so far, and the preference shows
            // only those.
            try {
                JSONArray languages = new JSONArray(App.getPreferences().readAssetFile("lang.json"));

                for(int i = 0; i < languages.length(); i++){
                    // Each element must be an object with "code" and "name". A missing key throws
                    // and stops the loop at that element.
                    JSONObject language = (JSONObject)languages.get(i);
                    entryValues.add(language.getString("code"));
                    entries.add(language.getString("name"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            ListPreference preference = (ListPreference) findPreference(getString(R.string.key_language));

            // Entries and values stay parallel by index: the name at i is shown for the code at i.
            preference.setEntries(entries.toArray(new String[entries.size()]));
            preference.setEntryValues(entryValues.toArray(new String[entryValues.size()]));

            bindPreferenceSummary(preference);
            // Replaces the summary set from the default store with the entry matching the value
            // held in the language store.
            preference.setSummary(preference.getEntry().toString());
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                // Up starts a new SettingsActivity instead of finishing this one.
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * This fragment shows notification preferences only.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class NotificationPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_notification);
            setHasOptionsMenu(true);

            // Bind the summary of the ringtone preference to its value.
            bindPreferenceSummary(findPreference("notifications_new_message_ringtone"));
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * This fragment shows data and sync preferences only.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class DataSyncPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_data_sync);
            setHasOptionsMenu(true);

            // Bind the summary of the sync frequency preference to its value.
            bindPreferenceSummary(findPreference("sync_frequency"));
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

    }
}
