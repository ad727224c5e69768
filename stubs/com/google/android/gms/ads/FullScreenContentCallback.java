// Stand-in for Google Mobile Ads, which the registry does not serve: events of a full-screen ad.
// Subclasses override what they need; no ad loads here, so none is ever shown or called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
