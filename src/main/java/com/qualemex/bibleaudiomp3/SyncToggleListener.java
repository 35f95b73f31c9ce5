package com.qualemex.bibleaudiomp3;

import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.CompoundButton;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;

class SyncToggleListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final AudioPlayerActivity activity;

    SyncToggleListener(AudioPlayerActivity audioplayeractivity)
    {
        activity = audioplayeractivity;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // repeat always mirrors the toggle's checked state.
        if (flag)
        {
            activity.syncIcon.icon(GoogleMaterial.Icon.gmd_sync);
            activity.repeat = true;
        } else
        {
            activity.syncIcon.icon(GoogleMaterial.Icon.gmd_sync_disabled);
            activity.repeat = false;
        }
        // The label is the single character "X" with the icon drawn over it. Setting the same span
        // for on and off stops the toggle from swapping back to text.
        ImageSpan imagespan = new ImageSpan(activity.syncIcon);
        SpannableString spannablestring = new SpannableString("X");
        spannablestring.setSpan(imagespan, 0, 1, 33);
        activity.syncToggle.setText(spannablestring);
        activity.syncToggle.setTextOn(spannablestring);
        activity.syncToggle.setTextOff(spannablestring);
    }
}
