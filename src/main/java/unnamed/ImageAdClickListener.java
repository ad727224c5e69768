/*
 * Opens the Uri held in R.string.moreapp with ACTION_VIEW and lets the system choose the app that
 * handles it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import jallenix.fakecallerid.fakecall.prankcall.R;
import jallenix.fakecallerid.fakecall.prankcall.StartActivity;

/**
 * The promo image opens the same store page as "More" (R.string.moreapp).
 */
public final class ImageAdClickListener implements View.OnClickListener {
    public final StartActivity activity;

    public ImageAdClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.getResources().getString(R.string.moreapp))));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
