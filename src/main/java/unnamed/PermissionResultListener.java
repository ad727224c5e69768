/*
 * Dexter callback for a multiple-permission request started from PermitionActivity. Only a report
 * with every permission granted moves the flow on: the activity's preference helper records
 * "Permition" as "granted", SelectCountryActivity is started and the permission screen finishes.
 * If any permission is denied, nothing happens and the user stays on the screen.
 */
package unnamed;

import android.content.Intent;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import jallenix.fakecallerid.fakecall.prankcall.PermitionActivity;
import jallenix.fakecallerid.fakecall.prankcall.SelectCountryActivity;

/**
 * Once every permission is granted, records it and goes on to the country picker, as the click
 * handler does for permissions already held. A tap that already went on (the activity is
 * finishing) is not repeated.
 */
public final class PermissionResultListener implements MultiplePermissionsListener {
    public final PermitionActivity activity;

    public PermissionResultListener(PermitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // isFinishing() is true once this activity has already moved on, so a late report cannot
        // open the country picker a second time.
        if (report.areAllPermissionsGranted() && !activity.isFinishing()) {
            // Written before the next screen opens, so the granted state is stored even if the new
            // activity starts reading it at once.
            activity.sharedPref.setString("Permition", "granted");
            activity.startActivity(new Intent(activity, SelectCountryActivity.class));
            activity.finish();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Dexter holds the request until this token is answered; continuing shows the system
        // prompt again without any custom rationale.
        token.continuePermissionRequest();
    }
}
