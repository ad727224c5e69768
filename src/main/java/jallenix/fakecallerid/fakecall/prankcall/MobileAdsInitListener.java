/*
 * Receives the completion callback from MobileAds.initialize in CustomCallActivity and ignores the
 * status; ad loading there does not wait for it.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAdsInitListener implements OnInitializationCompleteListener {
        public void onInitializationComplete(InitializationStatus initializationStatus) {

        }
    }
