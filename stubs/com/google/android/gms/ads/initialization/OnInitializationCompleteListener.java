// Stand-in for Google Mobile Ads, which the registry does not serve: hears that MobileAds.initialize
// has completed.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
