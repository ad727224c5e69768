// Stand-in for Google Mobile Ads, which the registry does not serve: the status handed to
// OnInitializationCompleteListener once initialisation is complete.
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the real InitializationStatus also reports each adapter's status.
 */
public final class InitializationStatus {
}
