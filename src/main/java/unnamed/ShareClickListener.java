/*
 * Builds an ACTION_SEND intent with a plain-text store link for this app and starts it inside a
 * chooser, so the user picks the target app on every share.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import jallenix.fakecallerid.fakecall.prankcall.StartActivity;

/**
 * Shares the app's store link as plain text through the system chooser.
 */
public final class ShareClickListener implements View.OnClickListener {
    public final StartActivity activity;

    public ShareClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The id comes from the running package name, so the shared link always names the
        // installed app's own package.
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
}
