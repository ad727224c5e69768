/*
 * Full-screen callback for SelectCountryWithToolbarActivity's interstitial. Both ways a shown ad
 * can end clear the activity's ad field and then finish it.
 */
package unnamed;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import jallenix.fakecallerid.fakecall.prankcall.SelectCountryWithToolbarActivity;

/**
 * The interstitial shown on Back: once it closes or fails to show, it is dropped and the activity
 * finishes, as Back would.
 */
public final class FullScreenAdCallback extends FullScreenContentCallback {
    public final SelectCountryWithToolbarActivity activity;

    public FullScreenAdCallback(SelectCountryWithToolbarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Cleared before finish so no later Back can try to show an ad that has already been
        // shown.
        activity.interstitialAd = null;
        activity.finish();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        activity.interstitialAd = null;
        activity.finish();
    }
}
