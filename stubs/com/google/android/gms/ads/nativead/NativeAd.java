// Stand-in for Google Mobile Ads, which the registry does not serve: a native ad, handed to
// OnNativeAdLoadedListener when one loads. None ever loads here, so no instance is ever made.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
