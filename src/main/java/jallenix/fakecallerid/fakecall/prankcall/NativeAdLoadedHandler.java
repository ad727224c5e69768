/*
 * Listener for the celebrity list screen's native ad; its callback body is empty, so the NativeAd
 * it receives is dropped.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Receives DisplayCelebListActivity's native ad. The screen has no place for a native ad, so a
 * loaded ad is not shown.
 */
public final class NativeAdLoadedHandler implements NativeAd.OnNativeAdLoadedListener {
    /**
     * Kept for the listener's lifetime, but no code in this class reads it.
     */
    public final DisplayCelebListActivity activity;

    public NativeAdLoadedHandler(DisplayCelebListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
    }
}
