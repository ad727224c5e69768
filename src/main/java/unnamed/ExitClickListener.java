/*
 * Ignores which button was pressed and finishes only StartActivity; other activities in the task
 * remain open.
 */
package unnamed;

import android.content.DialogInterface;

import jallenix.fakecallerid.fakecall.prankcall.StartActivity;

/**
 * "Exit" in the rate dialog leaves the app.
 */
public final class ExitClickListener implements DialogInterface.OnClickListener {
    public final StartActivity activity;

    public ExitClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
