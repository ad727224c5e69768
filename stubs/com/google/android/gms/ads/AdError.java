// Stand-in for Google Mobile Ads, which the registry does not serve: the error a full-screen ad
// reports when it cannot be shown. No ad loads here, so none is ever made.
package com.google.android.gms.ads;

/**
 * Empty here; the real AdError carries a code, a message and a domain.
 */
public class AdError {
}
