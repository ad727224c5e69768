/*
 * Load callback for SelectCountryWithToolbarActivity's interstitial. Exactly one of the two
 * methods runs per load, and each writes the activity's interstitialAd field, which the Back
 * handling reads.
 */
package unnamed;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import jallenix.fakecallerid.fakecall.prankcall.SelectCountryWithToolbarActivity;

/**
 * Hands a loaded interstitial to the activity, which shows it on Back; a failed load leaves none.
 */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final SelectCountryWithToolbarActivity activity;

    public InterstitialLoadCallback(SelectCountryWithToolbarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Writes null even when an earlier load had set an ad, so the most recent load decides.
        activity.interstitialAd = null;
    }
}
