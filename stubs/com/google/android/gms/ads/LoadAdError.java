// Stand-in for Google Mobile Ads, which the registry does not serve: the error an ad load reports.
// No load ever ends here, so none is ever made.
package com.google.android.gms.ads;

/**
 * Adds nothing here; the real LoadAdError also gives the load's response info.
 */
public class LoadAdError extends AdError {
}
