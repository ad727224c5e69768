/*
 * Subclass with no changes, so a tap on this label dismisses the dialog and then shows the ad or
 * opens call selection.
 */
package unnamed;

import android.app.Dialog;

import jallenix.fakecallerid.fakecall.prankcall.DisplayCelebListActivity;

/**
 * The watch-video label of the same dialog: it does what WatchAdClickListener does.
 */
public final class WatchVideoClickListener extends WatchAdClickListener {

    public WatchVideoClickListener(DisplayCelebListActivity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
