// Stand-in for Google Mobile Ads, which the registry does not serve: the newer interstitial, handed
// to InterstitialAdLoadCallback.onAdLoaded when a load succeeds. No load ever succeeds here, so
// no instance is ever made and load() calls no callback.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
