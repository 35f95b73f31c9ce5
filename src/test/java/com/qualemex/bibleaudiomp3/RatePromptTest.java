/*
 * Checks the rating prompt: no dialog on the second launch, and one titled with the app name on
 * the third. The stars given decide where the positive button leads: the store page for 5, a
 * support email for 1. After a good rating, a further launch shows no new dialog.
 */
package com.qualemex.bibleaudiomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.device.Phone;

public class RatePromptTest extends PlayerScreens {

    /**
     * Searches the dialog's view tree depth-first for the first RatingBar and returns null if
     * there is none.
     */
    private static RatingBar stars(View view) {
        if (view instanceof RatingBar)
            return (RatingBar) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar found = stars(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The third launch prompts; returns the dialog. */
    private static AlertDialog thirdLaunch() {
        // chooseLanguage is the first launch, so the next launch is the second and must not
        // prompt, and the one after it is the third.
        chooseLanguage(0);
        Phone.launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Phone.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(App.getInstance().getString(R.string.app_name), org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static void rate(AlertDialog dialog, int rating) {
        stars(dialog.getWindow().getDecorView()).setRating(rating);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.run(0);
    }

    @Test
    public void aGoodRatingOpensTheStoreAndNoPromptFollows() {
        AlertDialog dialog = thirdLaunch();
        rate(dialog, 5);
        assertEquals("market://details?id=com.qualemex.bibleaudiomp3", Phone.otherApps().get(0).getDataString());

        Phone.launch();
        // assertSame on the latest dialog shows the fourth launch built no new one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPoorRatingWritesToSupport() {
        rate(thirdLaunch(), 1);
        // With 1 star the store is not opened; the first outgoing intent is the email instead.
        assertEquals("support@qualemex.example", Phone.otherApps().get(0).getData().getSchemeSpecificPart());
    }
}
