/*
 * Dialog button handler: whichever button index arrives, the click dismisses the dialog it was
 * given and does nothing else.
 */
package unnamed;

import android.content.DialogInterface;

import jallenix.fakecallerid.fakecall.prankcall.StartActivity;

/**
 * "No Thanks" in the rate dialog only closes the dialog.
 */
public final class NoThanksListener implements DialogInterface.OnClickListener {
    public final StartActivity activity;

    public NoThanksListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
