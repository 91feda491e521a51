/*
 * Records launch times and a launch count in the "app_rater" preferences, then shows a rate dialog
 * built from a caller-supplied layout and three button view ids. app_launched writes the counters
 * and then always shows the dialog. The dialog's buttons bump "never_count" or "rate_count"
 * through increment, which reads and rewrites the same preferences file.
 */
package mglp.addaudio.tovideo;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;

/**
 * Shows the rate prompt and keeps the "app_rater" counters that VideoViewActivity.onBackPressed
 * reads to decide when to call it.
 */
public class AppRater {
    private static final String PREFS_NAME = "app_rater";

    public static void app_launched(Context context, int layout, int neverId, int remindId, int rateId) {
        // Mode 0 is MODE_PRIVATE, the same file that increment opens.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        // A stored zero means the key was never written, so only the first call sets the first
        // launch time and later calls keep it.
        if (prefs.getLong("first_launch_date_time", 0) == 0) {
            editor.putLong("first_launch_date_time", now);
        }
        editor.putLong("launch_date_time", now);
        // The default is 1, so the first call stores 2 and each later call adds one.
        editor.putInt("total_launch_count", prefs.getInt("total_launch_count", 1) + 1);
        editor.apply();

        showRateDialog(context, layout, neverId, remindId, rateId);
    }

    private static void showRateDialog(final Context context, int layout, int neverId, int remindId, int rateId) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);

        // never_count above 1 stops the prompt for good.
        dialog.findViewById(neverId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increment(context, "never_count");
                dialog.dismiss();
            }
        });

        // Remind only closes the dialog and writes no counter.
        dialog.findViewById(remindId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(rateId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increment(context, "rate_count");
                // Without an app that handles market: links the exception is swallowed, but
                // rate_count has already been bumped and the dialog still closes.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException ignored) {
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private static void increment(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        // Same default-of-1 rule: the first click on a key stores 2. apply() writes
        // asynchronously, so the dismiss that follows does not wait for it.
        prefs.edit().putInt(key, prefs.getInt(key, 1) + 1).apply();
    }
}
