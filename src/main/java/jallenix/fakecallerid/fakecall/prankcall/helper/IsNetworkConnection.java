/*
 * Reports whether the mobile or Wi-Fi network is in the CONNECTED state, using
 * ConnectivityManager's per-type NetworkInfo queries.
 */
package jallenix.fakecallerid.fakecall.prankcall.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IsNetworkConnection {


    /**
     * Checks network types 0 (mobile) and 1 (Wi-Fi). A type the device lacks (a null NetworkInfo)
     * counts as not connected.
     */
    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts false, so any exception caught below makes the method return false.
        boolean isConnected = false;
        try {
            // Either type being CONNECTED is enough, while states such as CONNECTING count as not
            // connected. Each getNetworkInfo call is made twice, once for the null check and once
            // for the state.
            if ((connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {

                isConnected = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;

    }

}
