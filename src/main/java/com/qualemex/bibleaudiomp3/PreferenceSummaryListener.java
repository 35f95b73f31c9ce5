package com.qualemex.bibleaudiomp3;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.RingtonePreference;
import android.text.TextUtils;

final class PreferenceSummaryListener
    implements android.preference.Preference.OnPreferenceChangeListener
{

    public boolean onPreferenceChange(Preference preference, Object obj)
    {
        // obj must be non-null, since toString is called on it for every preference type.
        String s = obj.toString();
        if (preference instanceof ListPreference)
        {
            ListPreference listpreference = (ListPreference)preference;
            int i = listpreference.findIndexOfValue(s);
            CharSequence s2;
            // A value not found among the entries clears the summary.
            if (i >= 0)
            {
                s2 = listpreference.getEntries()[i];
            } else
            {
                s2 = null;
            }
            preference.setSummary(s2);
        } else
        if (preference instanceof RingtonePreference)
        {
            // An empty value shows a fixed resource string instead of a ringtone title.
            if (TextUtils.isEmpty(s))
            {
                preference.setSummary(0x7f08009a);
            } else
            {
                Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(s));
                // The summary is cleared when the URI does not resolve to a ringtone.
                if (ringtone == null)
                {
                    preference.setSummary(null);
                } else
                {
                    String s1 = ringtone.getTitle(preference.getContext());
                    preference.setSummary(s1);
                }
            }
        } else
        {
            // Other preference types show the raw string value.
            preference.setSummary(s);
        }
        // Every change is accepted. This listener only updates summaries.
        return true;
    }
}
