package unnamed;

import com.google.android.gms.ads.AdListener;

/**
 * Ad events of DisplayCelebListActivity's native ad need no handling.
 */
public final class NativeAdListener extends AdListener {
}
