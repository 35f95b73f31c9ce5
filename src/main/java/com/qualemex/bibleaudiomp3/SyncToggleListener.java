/*
 * Redraws the sync toggle with a sync or sync-disabled icon whenever its checked state changes,
 * and sets the activity's repeat flag.
 */
package com.qualemex.bibleaudiomp3;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.CompoundButton;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;

class SyncToggleListener
    implements CompoundButton.OnCheckedChangeListener
{

    final AudioPlayerActivity activity;

    SyncToggleListener(AudioPlayerActivity activity)
    {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        // repeat always mirrors the toggle's checked state.
        if (isChecked)
        {
            activity.syncIcon.icon(GoogleMaterial.Icon.gmd_sync);
            activity.repeat = true;
        } else
        {
            activity.syncIcon.icon(GoogleMaterial.Icon.gmd_sync_disabled);
            activity.repeat = false;
        }
        // The single character "X" serves only as the span target; the ImageSpan over it draws the
        // icon in place of the text.
        SpannableString label = new SpannableString("X");
        label.setSpan(new ImageSpan(activity.syncIcon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.syncToggle.setText(label);
        // The same label is set as the current, on and off text, so the button shows only the icon
        // in either state.
        activity.syncToggle.setTextOn(label);
        activity.syncToggle.setTextOff(label);
    }
}
