/*
 * Shows a dialog with three buttons and records which one was tapped. The labels and visibility
 * depend on `mode` and on paths saved in the "file" preferences. Mode 1 shows the last segment of
 * the saved audio path on the remove button, or hides that button if nothing is saved, and makes
 * the choose button a record button. Mode 2 hides the choose button, shows the saved ringtone name
 * or a select prompt, and offers a default option. After dismissal a caller reads `buttonClick`: 0
 * for add, 1 for remove, 2 for choose, and -1 for back or no tap.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class CustomDialog extends Dialog  implements android.view.View.OnClickListener {

    public Context context;
    public Button addButton,removeButton,chooseButton;
    /**
     * Fixed at construction. Only 1 and 2 change the layout in `onCreate`; any other value keeps
     * the labels from the layout file.
     */
    public final int mode;
    /**
     * Result code read after the dialog closes. It stays -1 unless a button is tapped.
     */
    public int buttonClick = -1;
    public Drawable icon;
    public SharedPreferences prefs;
    public CustomDialog(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back cancels the dialog, so the result is reset to -1 instead of keeping a code from an
        // earlier tap.
        buttonClick = -1;
    }

    @Override
    public void onClick(View v) {
        // An id outside the three buttons leaves `buttonClick` unchanged, but the dialog still
        // closes below.
        switch (v.getId()) {
            case R.id.btn_add:
                buttonClick = 0;
                break;
            case R.id.btn_remove:
                buttonClick = 1;
                break;
            case R.id.btn_choose:
                buttonClick = 2;
                break;
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be requested before `setContentView`, or the window feature can't be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        // Outside touches don't close the dialog, so a result comes only from a button or from
        // back.
        setCanceledOnTouchOutside(false);
        prefs = context.getSharedPreferences("file", Context.MODE_PRIVATE);
        addButton = findViewById(R.id.btn_add);
        removeButton = findViewById(R.id.btn_remove);
        chooseButton = findViewById(R.id.btn_choose);
        if (mode == 1) {
            String audio = prefs.getString("audio","");
            // An empty value means no audio is saved, so there is nothing to remove and the button
            // is hidden.
            if (audio.equals("")) {
               removeButton.setVisibility(View.GONE);
            } else {
                // Shows only the file name. For "/a/b/clip", lastIndexOf("/") is 4, so the label
                // is "clip". A value with no slash gives -1 + 1 = 0, so the whole string is shown.
                removeButton.setText(audio.substring(audio.lastIndexOf("/") + 1));
            }
            chooseButton.setText("Record");
            icon = getContext().getResources().getDrawable(R.drawable.ic_record_voice);
            // `setCompoundDrawables` uses the bounds as given, so each icon is placed in a 60 by
            // 60 pixel box first.
            icon.setBounds(0, 0, 60, 60);
            chooseButton.setCompoundDrawables(icon, null, null, null);

        } else if (mode == 2) {
            chooseButton.setVisibility(View.GONE);
            String ring = prefs.getString("ring","");
            if (ring.equals("")) {
                addButton.setText("Select Ringtone");
                icon = getContext().getResources().getDrawable(R.drawable.musical_note);
                icon.setBounds(0, 0, 60, 60);
                addButton.setCompoundDrawables(icon, null, null, null);
            } else {
                addButton.setText(ring.substring(ring.lastIndexOf("/") + 1));
                icon = getContext().getResources().getDrawable(R.drawable.ic_checkbox);
                icon.setBounds(0, 0, 60, 60);
                addButton.setCompoundDrawables(icon, null, null, null);
            }
            removeButton.setText("Default");
            icon = getContext().getResources().getDrawable(R.drawable.ic_refresh);
            icon.setBounds(0, 0, 60, 60);
            removeButton.setCompoundDrawables(icon, null, null, null);

        }
        // Listeners are attached in every mode, including to buttons that are hidden.
        addButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);

    }
}
