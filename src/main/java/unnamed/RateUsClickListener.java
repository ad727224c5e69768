/*
 * Dialog button handler that calls StartActivity.gotoStore() whatever button index arrives; it
 * does not dismiss the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

import jallenix.fakecallerid.fakecall.prankcall.StartActivity;

/**
 * "Rate Us" in the rate dialog opens the app's store page.
 */
public final class RateUsClickListener implements DialogInterface.OnClickListener {
    public final StartActivity activity;

    public RateUsClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.gotoStore();
    }
}
