/*
 * Completion callback for ads initialization whose empty body never reads the status; no step
 * waits on it before loading.
 */
package unnamed;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Completion of ads initialization is ignored; SelectCountryWithToolbarActivity loads its interstitial without waiting.
 */
public final class AdInitListenerSecond implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
