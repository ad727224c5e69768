// Stand-in for Google Mobile Ads, which the registry does not serve: the rewarded interstitial,
// handed to RewardedInterstitialAdLoadCallback.onAdLoaded when a load succeeds. No load ever
// succeeds here, so no instance is ever made and load() calls no callback.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedInterstitialAd {

    /**
     * The body is empty, so loadCallback is never called, unlike the library, which loads an ad
     * and reports the outcome to the callback.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedInterstitialAdLoadCallback loadCallback) {
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity, OnUserEarnedRewardListener rewardListener);
}
