/*
 * Click handler held by the watch-ad dialog, keeping the activity whose rewardedAd field decides
 * which path runs and the dialog it must close.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import jallenix.fakecallerid.fakecall.prankcall.DisplayCelebListActivity;

/**
 * Closes the watch-ad dialog and shows the rewarded ad when one has loaded; its callback then goes
 * on to call selection. Without an ad, call selection opens at once.
 */
public class WatchAdClickListener implements View.OnClickListener {
    public final DisplayCelebListActivity activity;
    public final Dialog dialog;

    public WatchAdClickListener(DisplayCelebListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissed first on both paths, so the dialog is never left open over the ad or over the
        // call selection screen.
        dialog.dismiss();
        if (activity.rewardedAd != null) {
            // The activity is passed twice: as the Activity the ad is shown in and as the listener
            // that receives the earned reward.
            activity.rewardedAd.show(activity, activity);
        } else {
            activity.openCallSelection();
        }
    }
}
