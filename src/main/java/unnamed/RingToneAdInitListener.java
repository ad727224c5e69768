/*
 * Callback given to ads initialization; its body is empty, so the InitializationStatus it receives
 * is read by nothing.
 */
package unnamed;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Completion of ads initialization is ignored; the adapter loads its banner without waiting.
 */
public final class RingToneAdInitListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
