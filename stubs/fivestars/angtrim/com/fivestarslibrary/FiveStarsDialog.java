/*
 * Replaces the five-stars rating dialog library (no registry serves it): written for this project
 * from its caller, under the names AudioPlayerActivity calls.
 */
package angtrim.com.fivestarslibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Asks for a rating once the app has been launched often enough: a good rating opens the app's
 * store page, a lower one an email to support. An answer, or Never, stops the prompts.
 */
public class FiveStarsDialog {
    private static final String PREFS = "five_stars";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_DISABLED = "disabled";

    private final Context context;
    private final String supportEmail;
    private final SharedPreferences prefs;
    private String title;
    private String message;
    private boolean forceMode;
    private int upperBound = 4;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The dialog's title. */
    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The dialog's message. */
    public FiveStarsDialog setRateText(String message) {
        this.message = message;
        return this;
    }

    /** Whether the prompt shows on every launch, whatever the count. */
    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    /** The number of stars from which a rating counts as good. */
    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    /** Counts this launch and prompts once the app has been launched numberOfLaunches times. */
    public void showAfter(int numberOfLaunches) {
        int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        prefs.edit().putInt(KEY_LAUNCHES, launches).apply();
        if (forceMode || (launches >= numberOfLaunches && !prefs.getBoolean(KEY_DISABLED, false)))
            show();
    }

    private void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(message);
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        layout.addView(text);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(ratingBar.getRating());
                    }
                })
                .setNegativeButton("Never", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        disable();
                    }
                })
                .show();
    }

    private void answer(float rating) {
        disable();
        if (rating >= upperBound) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } else {
            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", supportEmail, null));
            email.putExtra(Intent.EXTRA_SUBJECT, title);
            context.startActivity(email);
        }
    }

    private void disable() {
        prefs.edit().putBoolean(KEY_DISABLED, true).apply();
    }
}
