// Stand-in for Google Mobile Ads, which the registry does not serve: hears how an InterstitialAd
// load ends. Subclasses override what they need; no load ever ends here.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
