// Stand-in for Google Mobile Ads, which the registry does not serve: hears how a
// RewardedInterstitialAd load ends. Subclasses override what they need; no load ever ends here.
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedInterstitialAdLoadCallback {

    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
