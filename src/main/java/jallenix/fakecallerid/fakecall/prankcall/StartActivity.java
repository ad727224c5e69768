/*
 * Start screen that shows an adaptive banner, preloads an interstitial and wires click handlers
 * for sharing, rating, more apps and moving on. Moving on goes through NextScreenClickListener. On
 * Android M and later it first calls checkAndRequestPermissions and continues only when
 * storage-read and camera access are both already granted. It then opens MainActivity if the
 * "prank_pref" preferences hold a "country" key, otherwise SelectCountryActivity, and finishes
 * this screen. Back press shows a rate dialog instead of leaving. onCreate must run first, since
 * it sets prefs, mAdView and every listener the other methods rely on.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jallenix.fakecallerid.fakecall.prankcall.helper.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.InterstitialAdListener;
import unnamed.ShareClickListener;
import unnamed.ImageAdClickListener;
import unnamed.RateClickListener;
import unnamed.NoThanksListener;
import unnamed.ExitClickListener;
import unnamed.RateUsClickListener;

public class StartActivity extends AppCompatActivity {

    @BindView(R.id.imgAds)
    public ImageView imgAds;
    @BindView(R.id.lblads)
    public TextView lblads;
    @BindView(R.id.lblads1)
    public TextView lblads1;
    @BindView(R.id.start2)
    public LinearLayout start2;
    @BindView(R.id.startlayout1)
    public RelativeLayout startlayout1;
    @BindView(R.id.startlayout)
    public LinearLayout startlayout;
    @BindView(R.id.music1)
    public LinearLayout music1;
    @BindView(R.id.music2)
    public RelativeLayout music2;
    @BindView(R.id.music)
    public LinearLayout music;
    @BindView(R.id.GifDownload2)
    public LinearLayout GifDownload2;
    @BindView(R.id.GifDownload1)
    public RelativeLayout GifDownload1;
    @BindView(R.id.GifDownload)
    public LinearLayout GifDownload;
    @BindView(R.id.more1)
    public LinearLayout more1;
    @BindView(R.id.startlayout2)
    public RelativeLayout startlayout2;
    @BindView(R.id.more)
    public LinearLayout more;
    @BindView(R.id.btn_share)
    public ImageView btnShare;
    @BindView(R.id.ShareApp1)
    public LinearLayout ShareApp1;
    @BindView(R.id.sharelayout2)
    public RelativeLayout sharelayout2;
    @BindView(R.id.ShareApp)
    public LinearLayout ShareApp;
    @BindView(R.id.btn_rate)
    public ImageView btnRate;
    @BindView(R.id.RateApp1)
    public LinearLayout RateApp1;
    @BindView(R.id.RateApp)
    public LinearLayout RateApp;
    /**
     * Reassigned by NextScreenClickListener right before startActivity, so it holds the most
     * recently chosen target screen.
     */
    public Intent nextIntent;
    public CustomProgressDialog progressDialog;
    public InterstitialAd interstitialAd;
    public AdView mAdView;
    /**
     * Opened in onCreate and null before that; whether it contains the "country" key decides which
     * screen comes next.
     */
    public SharedPreferences prefs;
    public SharedPrefHelper prefHelper;
    public static InterstitialAd exitad;
    public LinearLayout adContainer;



    /**
     * Delegates to the instance check, so calling it can raise the system permission prompt; a
     * false result means a request was just made, not that the user refused.
     */
    public static boolean hasPermissions(StartActivity mActivity) {
        return mActivity.checkAndRequestPermissions();
    }


    /**
     * Cancelable three-button dialog; the button actions live in the listener classes, each of
     * which is handed this activity.
     */
    public final void showRateDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(StartActivity.this);
        builder.setMessage("Thank you for joining us. We will provide better as much as possible for all users. Please Rate us by click below button.");


        // Cancelable, so back or a tap outside closes the dialog without running any button
        // listener.
        builder.setCancelable(true);
        builder.setNeutralButton("No Thanks"
                , new NoThanksListener(this));

        builder.setPositiveButton("Exit", new ExitClickListener(this));
        builder.setNegativeButton("Rate Us"
                , new RateUsClickListener(this));


        builder.create();
        builder.show();
    }

    /**
     * Collects only the missing permissions and requests them in one prompt with request code 150.
     * Example: storage granted and camera denied gives the list [CAMERA], so the prompt is shown
     * and the method returns false; with both granted the list stays empty, no prompt appears and
     * it returns true.
     */
    public final boolean checkAndRequestPermissions() {
        int permissionCamera = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA);

        int permissionStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);


        List<String> listPermissionsNeeded = new ArrayList<>();


        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The list is copied into a String array sized to its length, because that is the form
            // requestPermissions accepts.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), 150);
            return false;
        }
        return true;
    }


    /**
     * Adaptive banner sizes take a width in density-independent pixels, so the pixel width is
     * divided by density; for example 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
     */
    public final AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * mAdView must already exist (onCreate creates it), and the size is applied before loadAd so
     * the request uses the adaptive width.
     */
    public final void loadBannerAd() {
        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device, e.g.,
        // "Use AdRequest.Builder.addTestDevice("ABCDE0123") to get test ads on this device."
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    @SuppressLint("ShowToast")
    public void gotoStore() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast toast = Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * super is not called, so back never closes the activity directly; only what the dialog
     * buttons do can.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {


        showRateDialog();

    }

    /**
     * Inner class so it can use the activity's startActivity and resources; the target URI comes
     * from R.string.moreapp, and a missing handler shows the same toast as gotoStore.
     */
    class MoreAppsClickListener implements View.OnClickListener {

        public MoreAppsClickListener() {
        }

        @Override
        public void onClick(View view) {

            try {
                startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse(getResources().getString(R.string.moreapp))));
            } catch (ActivityNotFoundException e) {
                Toast toast = Toast.makeText(StartActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    class NextScreenClickListener implements View.OnClickListener {

        public NextScreenClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Below M, permissions are granted at install time, so navigation happens with no
            // runtime check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (prefs.contains("country")) {
                    nextIntent = new Intent(StartActivity.this, MainActivity.class);
                } else {
                    nextIntent = new Intent(StartActivity.this, SelectCountryActivity.class);
                }
                startActivity(nextIntent);
                // Finishing here keeps back on the next screen from returning to this one.
                finish();
            } else {

                // If anything was missing, this tap only triggers the prompt; the user must tap
                // again after granting for navigation to happen.
                if (hasPermissions(StartActivity.this)) {
                    if (prefs.contains("country")) {
                        nextIntent = new Intent(StartActivity.this, MainActivity.class);
                    } else {
                        nextIntent = new Intent(StartActivity.this, SelectCountryActivity.class);
                    }
                    startActivity(nextIntent);
                    finish();
                }
            }

        }
    }

    /**
     * Order matters: the layout must be set before ButterKnife.bind fills the view fields, and
     * binding must finish before the listeners are attached to those fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
        prefs = getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(this);
        // Not one of the bound fields; looked up directly so the AdView created in code can be
        // added to it.
        adContainer = findViewById(R.id.adViewstart);
        //Load Banner
        mAdView = new AdView(StartActivity.this);
        mAdView.setAdUnitId(getResources().getString(R.string.banner_home));
        // The ad view is attached to its container before loadBannerAd sets its size and starts
        // loading.
        adContainer.addView(mAdView);
        loadBannerAd();

        progressDialog = new CustomProgressDialog();

        /*Ad*/
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
        interstitialAd.setAdListener(new InterstitialAdListener(this));


        more.setOnClickListener(new MoreAppsClickListener());
        startlayout.setOnClickListener(new NextScreenClickListener());
        ShareApp.setOnClickListener(new ShareClickListener(this));
        imgAds.setOnClickListener(new ImageAdClickListener(this));
        RateApp.setOnClickListener(new RateClickListener(this));
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * No navigation happens here for any request code; after a grant, the user taps the start
     * layout again, which rechecks through hasPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {
            case 34: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                }
                return;
            }

        }
    }

}
