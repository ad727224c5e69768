// Stand-in for Google Mobile Ads, which the registry does not serve: the size asked for a banner.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    // Width in dp, as the callers pass it.
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    /**
     * The context is ignored here; the real SDK also works out an adaptive height for the device.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }

    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
