/*
 * Overrides nothing, so every ad event falls to AdListener's empty defaults, and the stored
 * activity is never read.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;

import jallenix.fakecallerid.fakecall.prankcall.StartActivity;

/**
 * Listener of StartActivity's interstitial. Nothing shows that ad, so no event needs handling.
 */
public final class InterstitialAdListener extends AdListener {
    public final StartActivity activity;

    public InterstitialAdListener(StartActivity activity) {
        this.activity = activity;
    }
}
