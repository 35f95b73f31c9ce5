/*
 * Sets a preference's summary from its new value and always accepts the change. A list preference
 * shows the entry label that matches the value. A ringtone preference shows the ringtone's title
 * or a silent label. Any other type shows the value's text.
 */
package com.qualemex.bibleaudiomp3;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.RingtonePreference;
import android.text.TextUtils;

final class PreferenceSummaryListener
    implements Preference.OnPreferenceChangeListener
{

    public boolean onPreferenceChange(Preference preference, Object value)
    {
        // value must be non-null, since toString is called on it for every preference type.
        String stringValue = value.toString();
        if (preference instanceof ListPreference)
        {
            ListPreference listPreference = (ListPreference)preference;
            int index = listPreference.findIndexOfValue(stringValue);
            CharSequence summary;
            // A value that is not among the entry values gives index -1; that case clears the
            // summary instead of indexing out of range.
            if (index >= 0)
            {
                summary = listPreference.getEntries()[index];
            } else
            {
                summary = null;
            }
            preference.setSummary(summary);
        } else
        if (preference instanceof RingtonePreference)
        {
            if (TextUtils.isEmpty(stringValue))
            {
                preference.setSummary(R.string.pref_ringtone_silent);
            } else
            {
                Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));
                // getRingtone returns null when it cannot obtain a ringtone for the URI, and the
                // summary is then cleared.
                if (ringtone == null)
                {
                    preference.setSummary(null);
                } else
                {
                    preference.setSummary(ringtone.getTitle(preference.getContext()));
                }
            }
        } else
        {
            preference.setSummary(stringValue);
        }
        return true;
    }
}
