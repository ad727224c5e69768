/*
 * Click listener for a view inside a dialog; any click on that view closes the dialog it was built
 * with.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog.
 */
public final class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
