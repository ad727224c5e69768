/*
 * Full-screen callback for the rewarded ad loaded through
 * DisplayCelebListActivity.RewardedLoadCallback. It logs the show event under the activity's ad
 * tag. A failure to show and a dismissal both call openCallSelection on that activity, so the flow
 * continues whether or not the ad was seen.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class DisplayCelebAdCallback extends FullScreenContentCallback
    {
        /**
         * Its activity field supplies the log tag and the openCallSelection target.
         */
        public final DisplayCelebListActivity.RewardedLoadCallback owner;

        public DisplayCelebAdCallback(DisplayCelebListActivity.RewardedLoadCallback owner)
        {
            this.owner = owner;
        }

        @Override
        public final void onAdShowedFullScreenContent()
        {
            Log.i(owner.activity.rewardedAdTag, "onAdShowedFullScreenContent");
        }

        @Override
        public final void onAdFailedToShowFullScreenContent(final AdError adError)
        {
            Log.i(owner.activity.rewardedAdTag, "onAdFailedToShowFullScreenContent");

            // Failed to display the ad; carry on without it.

            owner.activity.openCallSelection();
        }

        /**
         * Dismissal leads to the same openCallSelection call as a failed show.
         */
        @Override
        public final void onAdDismissedFullScreenContent()
        {
            // Called when fullscreen content is dismissed.

            owner.activity.openCallSelection();
        }
    }
