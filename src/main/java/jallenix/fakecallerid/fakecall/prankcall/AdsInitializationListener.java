/*
 * Listener handed to the mobile ads initialisation call; it does nothing when initialisation
 * completes, so the returned status is ignored.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdsInitializationListener implements OnInitializationCompleteListener
{
        @Override
        public final void onInitializationComplete(InitializationStatus initializationStatus)
        {
        }
    }
