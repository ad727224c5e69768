// Stand-in for Google Mobile Ads, which the registry does not serve: a banner view that stays empty,
// because no ad ever loads here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    // Used when a layout inflates the view.
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The size can be set again here; the real AdView throws IllegalStateException on a second
     * call.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    // No ad is served, so the view keeps no content and no listener hears of a load.
    public void loadAd(AdRequest request) {
    }

    // Nothing was loaded, so there is nothing to free.
    public void destroy() {
    }
}
