/*
 * Dialog fragment that shows the progresslayout view as a modal box the user cannot dismiss. Its
 * window gets a custom background drawable and no title bar.
 */
package jallenix.fakecallerid.fakecall.prankcall.helper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import jallenix.fakecallerid.fakecall.prankcall.R;

public class CustomProgressDialog extends DialogFragment {

    public CustomProgressDialog() {
        // Required empty public constructor
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       View view=inflater.inflate(R.layout.progresslayout,container);

        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.ads_back);
        // setCancelable(false) blocks the back key, and setCanceledOnTouchOutside(false) below
        // blocks taps outside, so only code can dismiss the dialog.
        getDialog().setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        return view;
    }

}
