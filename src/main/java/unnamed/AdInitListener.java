/*
 * Completion callback handed to the ads SDK's initialize call; the empty body means the
 * per-adapter status it receives is never examined.
 */
package unnamed;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Completion of ads initialization is ignored; SelectCountryWithToolbarActivity loads its banner without waiting.
 */
public final class AdInitListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
