/*
 * Registered as the ads initialization callback, it takes no action, so the InitializationStatus
 * passed in goes unread.
 */
package unnamed;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Completion of ads initialization is ignored; MainFragment loads its banner without waiting.
 */
public final class AdInitListener2 implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
