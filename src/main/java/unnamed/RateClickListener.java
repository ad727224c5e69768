/*
 * View click handler that delegates the tap to StartActivity.gotoStore(); which page opens, and
 * how, is decided there.
 */
package unnamed;

import android.view.View;

import jallenix.fakecallerid.fakecall.prankcall.StartActivity;

/**
 * Opens the app's store page to rate it.
 */
public final class RateClickListener implements View.OnClickListener {
    public final StartActivity activity;

    public RateClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.gotoStore();
    }
}
