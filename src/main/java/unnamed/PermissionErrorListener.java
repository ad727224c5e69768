/*
 * Receives the error Dexter reports when a permission request fails and writes it to the error log
 * under the "Dexter" tag, with no retry.
 */
package unnamed;

import android.util.Log;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

/**
 * Logs errors of the Dexter permission request.
 */
public final class PermissionErrorListener implements PermissionRequestErrorListener {
    @Override
    public void onError(DexterError error) {
        Log.e("Dexter", "Permission request error: " + error);
    }
}
