/*
 * Full-screen callback for the rewarded ad loaded through CustomCallActivity.RewardedLoadCallback.
 * It logs when the ad shows under the activity's ad tag. Whether the ad fails to show or is
 * dismissed, it moves on to call selection through CustomCallActivity.launchCallSelection, so the
 * user reaches the next screen in both cases.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class CustomCallAdCallback extends FullScreenContentCallback
    {
        /**
         * Gives access to the owning activity for the log tag and for navigation.
         */
        public final CustomCallActivity.RewardedLoadCallback owner;

        public CustomCallAdCallback(CustomCallActivity.RewardedLoadCallback owner)
        {
            this.owner = owner;
        }

        @Override
        public final void onAdShowedFullScreenContent()
        {
            Log.i(owner.activity.rewardedAdName, "onAdShowedFullScreenContent");
        }

        @Override
        public final void onAdFailedToShowFullScreenContent(final AdError adError)
        {
            Log.i(owner.activity.rewardedAdName, "onAdFailedToShowFullScreenContent");

            // Failed to display the ad; carry on without it.

            CustomCallActivity.launchCallSelection(owner.activity);
        }

        /**
         * Dismissal takes the same path as a failed show, so watching the ad to the end changes
         * nothing here.
         */
        @Override
        public final void onAdDismissedFullScreenContent()
        {
            // Called when fullscreen content is dismissed.

            CustomCallActivity.launchCallSelection(owner.activity);
        }
    }
