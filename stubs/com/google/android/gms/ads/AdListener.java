// Stand-in for Google Mobile Ads, which the registry does not serve: the listener of a banner, a
// legacy interstitial or an AdLoader. No ad loads here, so it never hears an event, and the app
// overrides none, so it declares none.
package com.google.android.gms.ads;

public abstract class AdListener {
}
